package com.lanmezo.pratik.extensions

import android.net.Uri

val Uri.uid: String?
    get() = this.getQueryParameter("uid")

val Uri.callId: String?
    get() = this.getQueryParameter("calleeid")

val Uri.displayName: String?
    get() = this.getQueryParameter("displayname")

val Uri.invitation: String?
    get() = this.getQueryParameter("invitation")

val Uri.pinCode: String?
    get() = this.getQueryParameter("pin")

/**
 * Prefers the lanmezo parameter, else the second path segment: "/x/abc" gives "abc". Null when
 * both are absent.
 */
val Uri.hash: String?
    get() = this.getQueryParameter("lanmezo") ?: pathSegments.getOrNull(1)

/**
 * Appends wv=true even if a wv parameter already exists.
 */
fun Uri.identifyAsOpenInWebView(): String = this
    .buildUpon()
    .appendQueryParameter("wv", "true")
    .build()
    .toString()
