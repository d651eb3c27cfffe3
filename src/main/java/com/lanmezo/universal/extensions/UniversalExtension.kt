package com.lanmezo.universal.extensions

import com.lanmezo.universal.model.Session

/**
 * The session of the running scenario's step, or null.
 */
fun getSession(): Session? = Session.get()
