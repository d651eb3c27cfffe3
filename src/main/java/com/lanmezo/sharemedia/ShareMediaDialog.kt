/*
 * Asks the user which media to share and reports the choice to a callback as a Result. An
 * installed app shows a list dialog, while any other case reports a camera photo at once.
 */
package com.lanmezo.sharemedia

import android.content.Context

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanmezo.pratik.InstantAppWrapper

object ShareMediaDialog {

    sealed class Result {
        object PhotoFromCamera : Result()
        object PhotoFromGallery : Result()
        object VideoFromGallery : Result()
        object Cancelled : Result()
    }

    fun show(context: Context, listener: (Result) -> Unit) {
        when (InstantAppWrapper.isInstalledApp(context)) {
            true -> showMediaDialog(context, listener)

            // Outside the installed app, no choice is offered.
            false -> listener.invoke(Result.PhotoFromCamera)
        }
    }

    private fun showMediaDialog(context: Context, listener: (Result) -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.sharemedia_dialog_title)
            .setItems(R.array.sharemedia_dialog_items) { _, index ->
                val result = when (index) {
                    // Indexes follow the item order in sharemedia_dialog_items, so reordering that
                    // array changes the result each row yields.
                    0 -> Result.PhotoFromCamera
                    1 -> Result.PhotoFromGallery
                    2 -> Result.VideoFromGallery
                    else -> throw IllegalStateException("Out of items range [0;2] current index: $index")
                }
                listener(result)
            }
            .setOnCancelListener {
                // Pressing back or tapping outside the dialog reports Cancelled.
                listener(Result.Cancelled)
            }
            .show()
    }
}
