/*
 * Builds an intent targeting LoginActivity with the URI as data and passes it to the callback
 * rather than starting it.
 */
package com.lanmezo.login

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.login.ui.LoginActivity

class LoginWrapperImpl : LoginWrapper {
    override fun startWithIntent(uri: Uri, myCallback: (Intent) -> Unit) {
        val intent = Intent().apply {
            data = uri
            // NEW_TASK lets the intent be started from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            component = ComponentName(lanmeZoComponent.context(), LoginActivity::class.java)
        }
        myCallback(intent)
    }
}
