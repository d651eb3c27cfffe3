/*
 * Activity that builds DigitalFlowFragment from the launching intent's data URI and its "DATA_KEY"
 * extra, and shows it in activityFragmentContainer. The fragment is added only on first creation,
 * because after recreation the fragment manager restores it.
 */
package com.lanmezo.digitalflow.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanmezo.digitalflow.R

class SdfActivity : AppCompatActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to each attached fragment, so the GPS resolution result
        // started with GpsResultCode reaches DigitalFlowFragment.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sdf)

        if (savedInstanceState == null) {
            startSdf()
        }
    }

    private fun startSdf() {
        supportFragmentManager.beginTransaction().apply {

            val tag = "SdfFragmentTag"
            val fragment = DigitalFlowFragment.Args(
                url = intent.data.toString(),
                data = intent.extras?.getString("DATA_KEY")
            ).newInstance().apply {
                // Replaces the default popBackStack close, so Close ends the whole activity.
                onCloseListener = {
                    finish()
                }
            }

            replace(R.id.activityFragmentContainer, fragment, tag)
            commit()
        }
    }

}
