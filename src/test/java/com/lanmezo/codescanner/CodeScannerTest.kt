/*
 * Runs the code-scanner repository against a camera that reads its frames from a file.
 * showToCamera renders a QR code with ZXing into a PNG and names it in the
 * StandInCamera.FRAME_FILE_SETTING property. scan then starts the repository's camera with a
 * pattern and binds its use cases, so frames reach the analysis. It polls the main looper until
 * the repository's callback has run. The last test drives CodeScannerViewModel alone and maps its
 * error events to page replies with the same mappers the page path uses.
 */
package com.lanmezo.codescanner

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.camera.core.StandInCamera
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.google.mlkit.vision.barcode.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule
import com.lanmezo.codescanner.presenter.CodeScannerEvent
import com.lanmezo.codescanner.presenter.CodeScannerViewModel
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.toFailureResultEntity
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.toCodeScannerResultEntity
import com.lanmezo.digitalflow.repository.javascript.toJavaScript
import com.lanmezo.digitalflow.repository.localactions.codesanner.toLocalActionRequestCodeScanner
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * codeScanner: the camera (stand-in) sees a QR code made here; the codes matching the page's
 * pattern come back, and the one picked answers the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CodeScannerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // Clears the frame file so a later test does not see this test's code.
        System.clearProperty(StandInCamera.FRAME_FILE_SETTING)
    }

    private fun showToCamera(value: String) {
        // The 240 by 240 matrix matches both the bitmap and the 240x240 size passed to
        // startCamera.
        val matrix = QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // Set cells and clear cells of the matrix get two distinct pixel values, giving the
        // scanner a two-tone code.
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        val file = File.createTempFile("code", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The camera takes its frames from the file this property names, so it must be set before
        // scan starts the camera.
        System.setProperty(StandInCamera.FRAME_FILE_SETTING, file.path)
    }

    private fun scan(pattern: Regex): List<Barcode> {
        val found = mutableListOf<Barcode>()
        // Set by the callback even when it gets no barcodes, so an empty result still ends the
        // polling. The non-matching test relies on this to get an empty list rather than an error.
        var delivered = false
        val repository = CodeScannerModule().provideCodeResultRepository(context)
        // as CodeScannerViewModel does it, on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            // The pattern is handed to startCamera, so the filtering happens in the repository and
            // found receives only matching codes.
            repository.startCamera(240, 240, pattern) { barcodes, _, _ -> found += barcodes; delivered = true }
        }
        // Three idle passes let the launched coroutine, and what it posts to the main looper, run
        // before the camera is bound.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        // A minimal lifecycle owner. createUnsafe skips the registry's main-thread checks, and
        // bindToLifecycle ties the camera's use cases to this owner.
        val owner = object : LifecycleOwner {
            private val registry = LifecycleRegistry.createUnsafe(this)
            override fun getLifecycle() = registry
        }
        repository.cameraProvider.bindToLifecycle(owner, repository.cameraSelector, repository.preview, repository.imageAnalysis)
        // Polls up to 50 times, 100 ms apart (about five seconds), idling the main looper each
        // time so results posted there are delivered.
        repeat(50) {
            if (delivered) return found
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Reached only when the callback never ran. The test fails here instead of passing with an
        // empty list.
        error("no frame analysed")
    }

    @Test
    fun aCodeMatchingThePatternAnswersThePage() {
        showToCamera("ORDER-4711")
        val request = LocalActionRequest.ExpectedResponse.CodeScanner("onCode", Regex("^ORDER-\\d+$"))

        val barcodes = scan(request.pattern)

        assertEquals(listOf("ORDER-4711"), barcodes.map { it.rawValue })
        // Takes the single code through the chain the page path uses: request, result entity, then
        // the JavaScript call string for the callback.
        val reply = ScannedCode(barcodes.single().rawValue).toLocalActionRequestCodeScanner(request)
            .toCodeScannerResultEntity().toJavaScript(request.callback)
        // The reply calls the callback with the JSON inside a single-quoted string literal.
        assertEquals("onCode('{\"success\":{\"value\":\"ORDER-4711\"}}')", reply)
    }

    @Test
    fun aCodeNotMatchingThePatternIsNotOffered() {
        showToCamera("https://example.org/x")

        // The camera sees this code, but the anchored pattern drops it, so scan returns an empty
        // list rather than failing.
        assertEquals(emptyList<Barcode>(), scan(Regex("^ORDER-")))
    }

    @Test
    fun cancelAndADeniedCameraAnswerTheirFailures() {
        val request = LocalActionRequest.ExpectedResponse.CodeScanner("onCode", Regex("."))
        // The view model is built, but its camera is never started; only its event is read.
        val viewModel = CodeScannerViewModel(CodeScannerModule().provideCodeResultRepository(context), CodeScannerParameters(request.pattern), 240, 240)
        fun reply(): String {
            // Assumes the latest event is an error result. Any other event makes the casts throw
            // and fails the test.
            val result = (viewModel.event.value as CodeScannerEvent.OnResult).result as Result.Error
            return result.error.toLocalActionRequestCodeScanner(request).toFailureResultEntity().toJavaScript(request.callback)
        }

        // Leaving with back answers USER_CANCELED.
        viewModel.onBackPressed()
        assertEquals("onCode('{\"failure\":{\"code\":\"USER_CANCELED\"}}')", reply())

        // A refused camera permission replaces the event with PERMISSION_DENIED. reply reads
        // whichever event is latest, so the order of these two steps matters.
        viewModel.onRequestPermissionsResult(listOf(PermissionResult(Permission.Camera, false)))
        assertEquals("onCode('{\"failure\":{\"code\":\"PERMISSION_DENIED\"}}')", reply())
    }
}
