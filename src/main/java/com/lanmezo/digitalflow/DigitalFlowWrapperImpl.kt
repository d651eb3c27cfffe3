/*
 * Opens the digital flow for a uri, as an activity or as a fragment; the intent is only built here
 * and passed to the caller's callback, which decides when and how to start it.
 */
package com.lanmezo.digitalflow

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.ui.DigitalFlowFragment
import com.lanmezo.digitalflow.ui.SdfActivity

class DigitalFlowWrapperImpl : DigitalFlowWrapper {

    override fun startWithIntent(uri: Uri, data: String?, myCallback: (Intent) -> Unit) {
        val intent = Intent().apply {
            this.putExtra("DATA_KEY", data)
            this.data = uri
            // Starts the activity in a fresh task, clearing any activities already in it.
            this.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.component = ComponentName(
                lanmeZoComponent.context(),
                SdfActivity::class.java
            )
        }
        myCallback(intent)
    }

    override fun startWithFragment(uri: Uri): DigitalFlowFragment {
        return DigitalFlowFragment.Args(uri.toString()).newInstance()
    }
}
