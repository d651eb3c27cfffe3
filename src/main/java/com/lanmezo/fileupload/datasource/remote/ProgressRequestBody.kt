/*
 * Streams a file as an OkHttp request body, copying it to the sink in 16 KiB chunks and reporting
 * the running byte count and the file length to a listener after each chunk.
 */
package com.lanmezo.fileupload.datasource.remote

import java.io.File
import java.io.FileInputStream
import java.net.URLConnection

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import okio.BufferedSink

private const val DefaultBufferSize = 16 * 1024

internal class ProgressRequestBody(
    private val file: File,
    private val onProgressListener: (readBytesCount: Long, total: Long) -> Unit
) : RequestBody() {
    override fun contentLength() = file.length()

    // Media type guessed from the file name
    override fun contentType(): MediaType? =
        URLConnection.getFileNameMap().getContentTypeFor(file.name)?.toMediaType()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()

        val buffer = ByteArray(DefaultBufferSize)

        FileInputStream(file).use { input ->
            var readBytesCount = 0L

            // Each element of this lazy sequence is one read into the shared buffer, and -1 ends
            // it. For a 40,000-byte file the listener gets 16384, 32768 and then 40000, each with
            // a total of 40000.
            generateSequence {
                input.read(buffer)
            }.takeWhile {
                it != -1
            }.forEach {
                sink.write(buffer, 0, it)
                readBytesCount += it
                onProgressListener(readBytesCount, total)
            }
        }
    }
}
