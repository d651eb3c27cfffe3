/*
 * Builds a MediaCaptureFragment preset for a camera photo, a gallery photo or a gallery video by
 * wrapping MediaCaptureParameters in MediaCaptureFragment.Args and calling newInstance.
 */
package com.lanmezo.mediacapture

import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters

object StartMediaCapture {
    /**
     * The three presets differ only in their first, second, third and sixth positional arguments;
     * the rest stay null or false.
     */
    fun forCameraPhoto() = args(MediaCaptureParameters(true, false, true, null, null, false, null)).newInstance()
    fun forGalleryPhoto() = args(MediaCaptureParameters(false, true, true, null, null, false, null)).newInstance()
    fun forGalleryVideo() = args(MediaCaptureParameters(false, true, false, null, null, true, null)).newInstance()

    private fun args(parameters: MediaCaptureParameters) = MediaCaptureFragment.Args(parameters)
}
