/*
 * Media origins a capture flow can offer, parcelable for arguments.
 */
package com.lanmezo.mediacapture.presenter

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class Source : Parcelable {
	Camera,
	GalleryPhoto,
	GalleryVideo;
}
