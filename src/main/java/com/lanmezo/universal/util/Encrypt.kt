package com.lanmezo.universal.util

import net.midanex.sdk.Jni
import java.nio.ByteBuffer

/**
 * Encrypts the text (a log file's) through the call engine.
 */
fun String.encrypt(): ByteBuffer = Jni.nEncrypt(this)
