/*
 * Pairs a possibly null input stream with its MIME type and pixel size.
 */
package com.lanmezo.mediacapture.repo.entities

import android.util.Size
import java.io.InputStream

internal data class ResizeResult(val stream: InputStream?,
                                 val mimeType: String,
                                 val size: Size)
