package com.lanmezo.extras.debug

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.lanmeZoComponent

internal class DebugWrapperImpl : DebugWrapper {

    override fun startWithIntent(uri: Uri, myCallback: (Intent) -> Unit) {
        // The Intent goes to the callback, not started here. NEW_TASK is needed to start from a
        // non-activity context, and CLEAR_TASK replaces any existing task.
        myCallback.invoke(Intent().apply {
            // The debug link is passed as the Intent data.
            data = uri
            // Android standard attributes
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            component = ComponentName(lanmeZoComponent.context(), Deeplink::class.java) // Target the Deeplink activity.
        })
    }
}
