/*
 * One-off requests the capture logic sends to its screen: ask for permissions, show a preview,
 * cancel, or finish with either a media or an error.
 */
package com.lanmezo.mediacapture.presenter

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

internal sealed class Event {
    data class OnRequestPermissions(val permissions: List<Permission>) : Event()
    data class OnPreview(val media: Media) : Event()
    object OnCancel : Event()
    data class OnResult(val result: Result<Media, MediaCaptureError>) : Event()
}
