package com.lanmezo.videoplayer.model

import android.net.Uri

/** The saved state of the shared video: which file, where it was, and whether it was paused. */
class VideoPlayer {
    var uri: Uri? = null
    var seek: Int = 0
    var paused: Boolean = false
}
