/*
 * Turns repository errors into screen errors and formats durations.
 */
package com.lanmezo.mediacapture.presenter.mappers

import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import java.util.Locale
import com.lanmezo.mediacapture.repo.MediaCaptureError as RepoMediaCaptureError

/**
 * Each repository case maps to the screen case of the same name, dropping its message or
 * throwable.
 */
internal fun RepoMediaCaptureError.toMediaCaptureError(): MediaCaptureError = when (this) {
    is RepoMediaCaptureError.VideoCaptureError -> MediaCaptureError.VideoCaptureError
    is RepoMediaCaptureError.MediaCaptureException -> MediaCaptureError.MediaCaptureException
    is RepoMediaCaptureError.ResizerLibError -> MediaCaptureError.ResizerLibError
}

/** Milliseconds as "mm:ss". */
internal fun Long.toTime(): String {
    // Integer division truncates: 125_999 ms gives 125 s, shown as "02:05". Minutes are not capped
    // at 59, so 6_000_000 ms shows "100:00".
    val seconds = this / 1000
    return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
