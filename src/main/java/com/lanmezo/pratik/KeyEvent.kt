package com.lanmezo.pratik

/** The keys a screen can handle through setOnKeyListeners. */
enum class KeyEvent { BackButton }
