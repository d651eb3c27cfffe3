/*
 * Shows a given URL in a WebView with JavaScript and zoom enabled, and reports the outcome to a
 * listener the caller sets. Callers build the fragment with Args.newInstance, which stores the URL
 * in the fragment arguments. onViewCreated reads it back with Args.deserialize, so a fragment made
 * without Args throws there. URLs for which isHttp or isPdf is true are reported as errors rather
 * than loaded, while the close button and back key report success. The binding is assigned in
 * onCreateView, so the closeButton and webView getters only work from then on.
 */
package com.lanmezo.openurl

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.fragment.app.Fragment
import com.lanmezo.openurl.databinding.FragmentWebviewBinding
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.isHttp
import com.lanmezo.pratik.extensions.isPdf
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.logs.Logger
import java.net.URL
import timber.log.Timber

class OpenUrlFragment : Fragment() {

    private lateinit var binding: FragmentWebviewBinding

    /**
     * Computed on each access from the current binding, so reading it before onCreateView throws
     * for the uninitialised lateinit.
     */
    private val closeButton: Button get() = binding.close

    private val webView: WebView get() = binding.webView

    /**
     * Must be set before onViewCreated to hear about a rejected URL; when null, results are
     * silently dropped.
     */
    var resultListener: ((Result<Unit, OpenUrlError>) -> Unit)? = null

    private fun close() {
        resultListener?.invoke(Result.Success(Unit))
    }

    class Args(val url: URL) {
        companion object {
            private const val urlArgs = "urlArgs"

            fun deserialize(bundle: Bundle?): Args {
                if (bundle == null)
                    throw IllegalArgumentException("An argument must be provided, use OpenUrlFragment.Args")

                // A missing key and a value that is not a URL both give null from the safe cast
                // and end in the same exception.
                return Args(url = bundle.getSerializable(urlArgs) as? URL
                    ?: throw IllegalArgumentException("url must be provided, use OpenUrlFragment.Args"))
            }
        }

        fun newInstance(): OpenUrlFragment {
            return OpenUrlFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(urlArgs, url)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebviewBinding.inflate(inflater)
        webView.settings.apply {
            javaScriptEnabled = true
            setSupportZoom(true)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                // The error may be null, in which case the message reads "code null".
                val message = "Error in WebView with code ${error?.errorCode}"
                try {
                    Timber.e(null as Throwable?, message, null)
                } catch (e: Exception) {
                    // Fall back to the platform log when Timber fails
                    Log.e(Logger.tag, "Unable to log: $message", e)
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume, with only the back key mapped, and it leads to close.
        binding.root.setOnKeyListeners(
            listOf(
                KeyEvent.BackButton to { close() }
            ).toMap()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton.setOnClickListener { close() }

        val args = Args.deserialize(arguments)
        // Order matters: a URL matching both checks is reported as UnsupportedClearUrl, and the
        // page loads only when neither check matches.
        when {
            args.url.isHttp() -> resultListener?.invoke(Result.Error(OpenUrlError.UnsupportedClearUrl))
            args.url.isPdf() -> resultListener?.invoke(Result.Error(OpenUrlError.UnsupportedPdfUrl))
            else -> webView.loadUrl(args.url.toString())
        }
    }
}
