package com.lanmezo.pratik.misc

/** Says that a branch has nothing to do. */
fun doNothing() = Unit
