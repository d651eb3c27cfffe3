/*
 * Immutable set of media capture options, sent between Android components as a Parcelable, with
 * nullable size and weight limits.
 */
package com.lanmezo.mediacapture.presenter.item

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaCaptureParameters(
  val isCameraAllowed: Boolean,
  val isGalleryAllowed: Boolean,
  val isPhotoAllowed: Boolean,
  val photoMaxSize: Int?,
  val photoTargetWeight: Int?,
  val isVideoAllowed: Boolean,
  val videoMaxSize: Int?,
) : Parcelable
