/*
 * Helpers for a debug folder: one empties and removes a directory, the other writes an encrypted
 * copy of a file into another directory.
 */
package com.lanmezo.extras.debug

import com.lanmezo.universal.util.encrypt
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

internal fun File.deleteDirectory() {
    if (exists() && isDirectory) {
        // Only direct entries are deleted here; the results of delete() are not checked.
        listFiles()?.forEach { file -> file.delete() }
        delete()
    }
}

internal fun File.encryptFile(dst: File): File {
    val encryptedFile = File(dst, name)
    // The file is read whole and decoded as UTF-8 text before encrypt(), and the copy begins with
    // a dashes line.
    val data = readBytes().toString(Charsets.UTF_8).encrypt()
    FileOutputStream(encryptedFile).channel.apply {
        write(ByteBuffer.wrap("-----\n".toByteArray(Charsets.UTF_8)))
        write(data)
        close()
    }
    return encryptedFile
}
