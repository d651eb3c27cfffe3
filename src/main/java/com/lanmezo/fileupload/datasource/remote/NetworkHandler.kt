package com.lanmezo.fileupload.datasource.remote

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network before an upload starts.
 */
class NetworkHandler(private val context: Context) {

    val isConnected: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
}
