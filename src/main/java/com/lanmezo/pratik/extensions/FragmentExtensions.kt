package com.lanmezo.pratik.extensions

import androidx.fragment.app.Fragment

/** The display's rotation, one of Surface.ROTATION_0, _90, _180, _270. */
@Suppress("DEPRECATION")
fun Fragment.getRotation(): Int = requireActivity().windowManager.defaultDisplay.rotation
