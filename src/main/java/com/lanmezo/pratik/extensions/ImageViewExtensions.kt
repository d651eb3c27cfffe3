/*
 * Wraps a Glide load so the caller learns when the image request has ended.
 */
package com.lanmezo.pratik.extensions

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Shows the image at [uri]; [onLoaded] runs once it is loaded or has failed. */
fun ImageView.load(uri: Uri, onLoaded: () -> Unit) {
    // Glide.with(this) ties the request to the view's host lifecycle. Both callbacks return false,
    // so Glide still sets the image or error drawable itself; onLoaded only signals that the
    // request ended and gets no result.
    Glide.with(this).load(uri).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            onLoaded()
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onLoaded()
            return false
        }
    }).into(this)
}
