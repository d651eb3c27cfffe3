/*
 * The number of bytes written so far and the file's full length in bytes.
 */
package com.lanmezo.fileupload.datasource.remote

data class RemoteProgress(val current: Long, val total: Long)
