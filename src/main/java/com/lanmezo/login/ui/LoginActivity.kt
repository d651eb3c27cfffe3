package com.lanmezo.login.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts [LoginFragment] on the login link it was started with (see LoginWrapperImpl).
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (savedInstanceState == null && uri != null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LoginFragment.newInstance(uri))
                .commit()
        }
    }
}
