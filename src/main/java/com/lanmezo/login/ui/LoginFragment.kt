/*
 * Shows the login page in a WebView: newInstance stores the URI in arguments under LOGIN_URL,
 * onCreate reads it back, and onViewCreated turns on JavaScript and sets the user agent before
 * loading the URL. The load goes through createLoginUrl, so a set debug override takes precedence
 * over the passed URI. If no URI was stored, the WebView stays empty.
 */
package com.lanmezo.login.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanmezo.login.createLoginUrl
import com.lanmezo.login.databinding.FragmentLoginBinding
import com.lanmezo.login.loginWebViewClient
import com.lanmezo.login.loginWebViewUserAgent
import kotlin.jvm.JvmStatic

internal class LoginFragment : Fragment() {

    private var stringUrl: Uri? = null
    /**
     * Set in onCreateView; reading loginWebView before that throws.
     */
    private lateinit var binding: FragmentLoginBinding
    private val loginWebView
        get() = binding.loginWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            stringUrl = it.getParcelable("LOGIN_URL")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stringUrl?.let { url ->
            loginWebView.settings.javaScriptEnabled = true
            loginWebView.settings.userAgentString = loginWebViewUserAgent(requireContext())
            loginWebView.loadUrl(createLoginUrl(url))
            // The shared client hides the WebView and starts LanmeZo when a navigation hits an sso
            // or register path.
            loginWebView.webViewClient = loginWebViewClient
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(stringUrl: Uri) =
            LoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("LOGIN_URL", stringUrl)
                }
            }
    }
}
