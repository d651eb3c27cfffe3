/*
 * Hosts a JavaScript-enabled WebView for a flow URL and turns DigitalFlowViewModel events into
 * Android actions. onCreate reads the URL and optional data through Args, builds the WebView once,
 * binds it to the view model and loads the URL. onViewCreated attaches that same WebView to the
 * layout root, then collects events and observes the view model's LiveData. Local actions replace
 * the R.id.root container of the parent fragment manager and are put on the back stack, and their
 * results go back to the view model through resultListener. Responses from the view model are run
 * as JavaScript in the page.
 */
package com.lanmezo.digitalflow.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lanmezo.codescanner.presenter.CodeScannerFragment
import com.lanmezo.digitalflow.R
import com.lanmezo.digitalflow.databinding.FragmentSdfBinding
import com.lanmezo.digitalflow.di.inject
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.ocrcapture.OcrCaptureFragment
import com.lanmezo.openurl.OpenUrlFragment
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.pratik.extensions.digitalFlowUserAgent
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import com.lanmezo.pratik.url.identifyAsOpenInWebView
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Passed to digitalFlowUserAgent, so the WebView's user agent string includes this version.
 */
const val DigitalFlowVersion = "3.0.0"
/**
 * Used as the request code when starting the location settings resolution, and checked again in
 * onActivityResult to recognise its result.
 */
private const val GpsResultCode = 501
/**
 * replaceCustomSchemeIfNeeded swaps this prefix for HttpsScheme before a URL is compared or
 * loaded.
 */
private const val LanmeZoScheme = "lanmezo://"
private const val HttpsScheme = "https://"

class DigitalFlowFragment : Fragment() {

    @Inject
    internal lateinit var factory: DigitalFlowViewModel.Factory

    private val digitalFlowViewModel: DigitalFlowViewModel by viewModels { factory }

    /**
     * By default Close pops the parent back stack, and SdfActivity replaces this with finish().
     * Setting it to null makes Close do nothing.
     */
    var onCloseListener: (() -> Unit)? = { parentFragmentManager.popBackStack() }

    private lateinit var binding: FragmentSdfBinding

    /**
     * Set once in onCreate from the arguments and never reassigned, so reload payloads are always
     * compared against the entry URL.
     */
    private lateinit var url: String

    /**
     * Both URLs go through identifyAsOpenInWebView, which puts them in the same form loadUrl
     * actually loads, after their scheme is replaced.
     */
    private fun compareSdfUrl(currentUrl: String, newUrl: String): Boolean =
        replaceCustomSchemeIfNeeded(currentUrl).identifyAsOpenInWebView() == replaceCustomSchemeIfNeeded(newUrl).identifyAsOpenInWebView()

    /**
     * Only valid after onCreateView has initialised binding; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private val root: FrameLayout
        get() = binding.root

    /**
     * Logs a debug message, falling back to Logcat when Timber fails.
     */
    private fun log(message: String) {
        try {
            Timber.d(null as Throwable?, message, null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: $message", e)
        }
    }

    /**
     * Logs an error message, falling back to Logcat when Timber fails.
     */
    private fun logError(message: String) {
        try {
            Timber.e(null as Throwable?, message, null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: $message", e)
        }
    }

    /**
     * Load the given URL in the web view.
     */
    private fun loadUrl(url: String) {
        log("[MYTAG] loadUrl")
        digitalFlowWebView.loadUrl(replaceCustomSchemeIfNeeded(url).identifyAsOpenInWebView())
    }

    private fun onCodeScannerRequestEvent(onCodeScannerRequest: DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest) {
        // Every local action follows the same steps: build the fragment from its Args, route its
        // result to the matching view model callback, then push it with startLocalActionFragment.
        CodeScannerFragment.Args(onCodeScannerRequest.codeScannerParameters).newInstance()
            .apply {
                resultListener = { result ->
                    digitalFlowViewModel.onCodeScannerResult(result)
                }
            }
            .also(::startLocalActionFragment)
    }

    /**
     * Called from the events collector started in onViewCreated, so events are only handled while
     * the fragment has a view.
     */
    internal fun onEvent(event: DigitalFlowEvent) {
        when (event) {
            is DigitalFlowEvent.OnPermissionsRequest -> requestPermissions(event.permissions, event.tag)
            // Pops the most recent back stack entry, which is the local action fragment that
            // startLocalActionFragment pushed.
            DigitalFlowEvent.CloseLocalAction -> parentFragmentManager.popBackStack()
            DigitalFlowEvent.Close -> onCloseListener?.invoke()
            is DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest ->
                onOcrCaptureRequest(event)
            is DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest ->
                onOnMediaCaptureRequestEvent(event)
            is DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest ->
                onOpenUrlInBrowserRequest(event)
            is DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest ->
                onOpenUrlInWebViewRequest(event)
            is DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest ->
                onCodeScannerRequestEvent(event)
        }
    }

    private fun onOcrCaptureRequest(onOcrCaptureRequest: DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest) {
        OcrCaptureFragment.Args(onOcrCaptureRequest.ocrCaptureParameters)
            .newInstance()
            .apply {
                resultListener = { result ->
                    digitalFlowViewModel.onOcrCaptureResult(result)
                }
            }
            .also(::startLocalActionFragment)
    }

    private fun onOnMediaCaptureRequestEvent(onMediaCaptureRequest: DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest) {
        MediaCaptureFragment.Args(onMediaCaptureRequest.mediaCaptureParameters)
            .newInstance()
            .apply {
                resultListener = { result ->
                    digitalFlowViewModel.onMediaCaptureResult(result)
                }
            }
            .also(::startLocalActionFragment)
    }

    private fun onOpenUrlInBrowserRequest(invokeOpenUrlInBrowser: DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest) {
        // The java.net.URL is turned into an android Uri for an ACTION_VIEW intent, which lets the
        // system pick a browser.
        startOpenInBrowserForResult.launch(Intent(Intent.ACTION_VIEW, Uri.parse(invokeOpenUrlInBrowser.url.toString())))
    }

    /**
     * Registered in a property initializer because the Activity Result API needs registration
     * before the fragment is created. The result code is ignored, so the view model is told
     * whenever the browser activity returns.
     */
    private val startOpenInBrowserForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            digitalFlowViewModel.onOpenUrlInBrowserResult()
        }

    private fun onOpenUrlInWebViewRequest(invokeOpenUrlInWebView: DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest) {
        OpenUrlFragment.Args(invokeOpenUrlInWebView.url).newInstance()
            .apply {
                resultListener = { result ->
                    digitalFlowViewModel.onOpenUrlInWebViewResult(result)
                }
            }
            .also(::startLocalActionFragment)
    }

    /**
     * WebView instance which is the UI component embedding the URL.
     */
    lateinit var digitalFlowWebView: WebView

    /**
     * Create WebView and set up settings.
     */
    private fun provideDigitalFlowWebView() = WebView(requireContext()).apply {
        // JavaScript must be on because the page talks to the view model through the bound
        // interface and sendResponse evaluates scripts.
        settings.javaScriptEnabled = true
        // Every load is fetched from the network instead of the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.userAgentString =
            context.digitalFlowUserAgent(DigitalFlowVersion)
        webChromeClient = object : WebChromeClient() {}

        webViewClient = object : WebViewClient() {
            // Returns the default WebViewClient result, which is false, so links keep loading
            // inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    private fun replaceCustomSchemeIfNeeded(str: String): String {
        return when (str.contains(LanmeZoScheme)) {
            true -> str.replace(LanmeZoScheme, HttpsScheme)
            false -> str
        }
    }

    /**
     * Evaluate the JavaScript response in the web view and log its result.
     */
    private fun sendResponse(javascriptResponse: String) {
        // Dispatchers.Main is used because WebView methods have to be called on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The callback receives the script's result as a JSON string and logs it at error
            // level.
            digitalFlowWebView.evaluateJavascript(javascriptResponse) { value ->
                logError("JS response $value ")
            }
        }
    }

    /**
     * Start a local action fragment
     */
    private fun startLocalActionFragment(fragment: Fragment) {
        // addToBackStack(null) is what lets CloseLocalAction, or the back button, bring the flow
        // WebView back.
        parentFragmentManager.beginTransaction()
            .replace(R.id.root, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Callback from GPS dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // GpsResultCode is the request code passed to startResolutionForResult below. Any other code is
        // ignored.
        if (requestCode == GpsResultCode) {
            // The GPS request restarts whatever the resultCode is, so it also restarts when the
            // user declines the settings change.
            digitalFlowViewModel.restartGPSRequest()
        }
    }

    /**
     * Setup DigitalFlowWebView
     * Initialize the entrypoint URL from the arguments.
     * Load the URL in the DigitalFlowWebView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log("[MYTAG] onCreate")
        super.onCreate(savedInstanceState)

        // Must run before digitalFlowViewModel is first read, because the viewModels delegate
        // needs factory to create the view model.
        inject(this)
        // A retained instance skips onCreate on configuration changes, so the WebView and its
        // loaded page outlive the fragment's view.
        retainInstance = true

        // The tag sent with OnPermissionsRequest comes back here with the results, so the view
        // model can tell which request they answer.
        registerForPermissions { results, tag ->
            digitalFlowViewModel.onPermissionResults(results, tag)
        }

        // deserialize throws IllegalArgumentException if the arguments are missing or have no URL,
        // so a fragment not built through Args.newInstance fails here. data may be null.
        digitalFlowViewModel.flowReadyPayload = Args.deserialize(arguments).data
        url = Args.deserialize(arguments).url
        digitalFlowWebView = provideDigitalFlowWebView()
        // Bound before the first loadUrl, so whatever it installs on the WebView is in place when
        // the page loads.
        digitalFlowViewModel.bindWithJavascriptInterface(digitalFlowWebView)
        loadUrl(url)
    }

    /**
     * Instantiate fragment UI via [FragmentSdfBinding].
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        log("[MYTAG] onCreateView")
        // Inflated without a parent container, and the root FrameLayout becomes the WebView's
        // host.
        binding = FragmentSdfBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The retained WebView must leave the old root here, because a view can have only one
        // parent and onViewCreated adds it again to the new root.
        root.removeView(digitalFlowWebView)
        super.onDestroyView()
    }

    /**
     * Add [digitalFlowWebView] to the view hierarchy.
     * Collect [DigitalFlowEvent] from [DigitalFlowViewModel] for managing local actions.
     * Observe location resolution requests, web view reloads and responses to send to JavaScript.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log("[MYTAG] onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        root.addView(digitalFlowWebView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        viewLifecycleOwner.lifecycleScope.launch {
            digitalFlowViewModel.events.collect { event -> onEvent(event) }
        }

        // The dialog is started on the activity, so its result arrives at
        // SdfActivity.onActivityResult, which forwards it to this fragment.
        digitalFlowViewModel.locationSettingsResolution.observe(viewLifecycleOwner) { resolution ->
            resolution.startResolutionForResult(requireActivity(), GpsResultCode)
        }

        digitalFlowViewModel.reloadWebView.observe(viewLifecycleOwner) { payload ->
            if (compareSdfUrl(url, payload.url) && payload.toJson() != digitalFlowViewModel.flowReadyPayload) {
                digitalFlowViewModel.flowReadyPayload = payload.toJson()
                loadUrl(payload.url)
            }
        }

        digitalFlowViewModel.sendToJavaScript.observe(viewLifecycleOwner) { response ->
            sendResponse(response)
        }
    }

    /**
     * [Args] to serialize [DigitalFlowFragment] arguments safely.
     */
    class Args(val url: String, val data: String? = null) {

        init {
            // Rejects both "" and whitespace-only strings such as "  ".
            if (url.isBlank()) {
                throw IllegalArgumentException("Url mustn't be blank")
            }
        }

        companion object {
            private const val SdfUrl = "SdfUrl"
            private const val SdfData = "SdfData"

            /**
             * Reads back the keys that newInstance writes. data stays null when it is absent, but
             * a missing bundle or URL throws.
             */
            fun deserialize(bundle: Bundle?): Args {
                if (bundle == null) {
                    throw IllegalArgumentException("No bundle provided")
                }

                val url = bundle.getString(SdfUrl)
                val data = bundle.getString(SdfData)

                if (url == null) {
                    throw IllegalArgumentException("No URL provided, use SdfActivity.Args")
                }

                // Building Args again runs the blank-URL check in init.
                return Args(url, data)
            }
        }

        fun newInstance() = DigitalFlowFragment().apply {
            arguments = Bundle().apply {
                putString(SdfUrl, this@Args.url)
                putString(SdfData, data)
            }
        }
    }
}
