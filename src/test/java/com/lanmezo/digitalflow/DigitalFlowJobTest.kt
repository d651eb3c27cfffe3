/*
 * Drives the whole app through Start. A flow URL on the clipboard plus a "Paste a link" tap open
 * SdfActivity, and its WebView is found by walking the view tree. page taps a
 * "page:<action>:<json>" entry to call a local action the way the page's script would, settles,
 * and reads the reply as the last script the WebView evaluated. The long test chains many actions
 * on one page, pointing the camera's frame file at a new picture before each capture. Each step
 * therefore acts on the screens the previous step left.
 */
package com.lanmezo.digitalflow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.camera.core.StandInCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lanmezo.codescanner.presenter.views.CollimatorView
import com.lanmezo.digitalflow.ui.SdfActivity
import com.lanmezo.lanmezo.Gallery
import com.lanmezo.lanmezo.Start
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A flow link pasted in the launcher opens SdfActivity on the platform's page; the page's
 * local actions, called on its `Android` object as its script would, answer it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.Phone::class)
class DigitalFlowJobTest {

    /**
     * Filled by openFlow. page, click and the direct taps all act on its last screen.
     */
    private lateinit var screens: MutableList<Activity>

    @Before
    fun setUp() {
        // Clears taps queued by an earlier test, so Start.run replays only this test's taps.
        Start.TAPS.clear()
    }

    @After
    fun tearDown() {
        // Clears the frame file so the next test's camera does not show this test's last frame.
        System.clearProperty(StandInCamera.FRAME_FILE_SETTING)
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun openFlow(): WebView {
        // Puts the flow URL on the clipboard and queues "Paste a link" as the tap Start.run
        // replays from the launcher.
        Start.clip(Start.platform.rootUrl() + "a/flow1")
        Start.TAPS.add("Paste a link")
        // Runs the launcher intent for up to five screens; the last one must be SdfActivity.
        screens = Start.run(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5)
        assertTrue(screens.last() is SdfActivity)
        return find(screens.last().window.decorView, WebView::class.java)!!
    }

    /** The page's script calls window.Android.<action>(json); the answer is what goes to evaluateJavascript. */
    private fun page(webView: WebView, action: String, request: String): String? {
        // Fails the test when no screen takes the tap.
        assertTrue(Start.tap(screens, "page:$action:$request"))
        Start.settle()
        // Returns the last script the WebView evaluated. If this action produced no reply, an
        // earlier action's reply is read back.
        return shadowOf(webView).lastEvaluatedJavascript
    }

    private fun showToCamera(bitmap: Bitmap) {
        val file = File.createTempFile("frame", ".png")
        // Writes the frame as PNG and names it in the property the camera reads its frames from.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(StandInCamera.FRAME_FILE_SETTING, file.path)
    }

    /**
     * Settles before the click so the view exists, and after it so the work the click starts has
     * run before the next step.
     */
    private fun click(id: Int) {
        Start.settle()
        assertTrue(screens.last().findViewById<View>(id).performClick())
        Start.settle()
    }

    @Test
    fun anUploadOfAMediaWithoutAFileAnswersUnknownMediaId() {
        val webView = openFlow()

        // The id is a data URI rather than a stored file, so the upload answers UNKNOWN_MEDIA_ID
        // without sending anything.
        val reply = page(webView, "mediaUpload", "{\"callback\":\"onUpload\",\"parameters\":{\"id\":\"data:image/jpeg;base64,AAAA\",\"filename\":\"photo.jpg\",\"jwt\":\"j\",\"apiUrl\":\"${Start.platform.rootUrl()}v3/flowUploads\"}}")

        assertEquals("onUpload('{\"failure\":{\"code\":\"UNKNOWN_MEDIA_ID\"}}')", reply)
    }

    @Test
    fun aFlowLinkOpensThePageWhoseActionsAnswerIt() {
        val webView = openFlow()
        // The page is loaded with wv=true appended to the flow URL.
        assertEquals(Start.platform.rootUrl() + "a/flow1?wv=true", shadowOf(webView).lastLoadedUrl)

        val info = page(webView, "systemInfo", "{\"callback\":\"onSystemInfo\"}")!!
        // Only the start of the reply is checked: its callback, version and platform.
        assertTrue(info, info.startsWith("onSystemInfo('{\"success\":{\"version\":\"3.0.0\",\"platform\":\"android\""))

        // ocrCapture: the user refuses the camera; the page hears it
        page(webView, "ocrCapture", "{\"callback\":\"onText\",\"parameters\":{\"ratio\":1.5}}")
        // The Deny tap answers the camera prompt. The failure reply comes later, so it is read
        // from the WebView directly instead of from page.
        assertTrue(Start.tap(screens, "Deny"))
        Start.settle()
        assertEquals("onText('{\"failure\":{\"code\":\"PERMISSION_DENIED\"}}')", shadowOf(webView).lastEvaluatedJavascript)

        // mediaCapture from the camera: the user allows it, takes the photo, and sends it
        showToCamera(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(-0x10000) })
        // The frame file was set just before, so the camera opened by this capture shows that
        // frame.
        page(webView, "mediaCapture", "{\"callback\":\"onMedia\",\"parameters\":{\"mediaTypes\":{\"photo\":{\"maxSize\":100}},\"sourceTypes\":[\"camera\"]}}")
        assertTrue(Start.tap(screens, "Allow"))
        click(com.lanmezo.mediacapture.R.id.mainAction)
        assertTrue(Start.tap(screens, "Send"))
        Start.settle()
        val media = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(media, media.startsWith("onMedia('{\"success\":{\"mediaType\":\"photo\""))
        val success = JSONObject(media.removePrefix("onMedia('").removeSuffix("')")).getJSONObject("success")
        assertTrue(success.getString("media").startsWith("data:image/jpeg;base64,"))
        val stored = BitmapFactory.decodeFile(Uri.parse(success.getString("id")).path)
        // maxSize bounds the longer side: the 400x300 frame is stored with its longer side at 100.
        assertEquals(100, maxOf(stored.width, stored.height))

        // a gallery photo: the 500x250 picture the user picks is stored at the page's maxSize
        Gallery.FILES.add(File.createTempFile("photo", ".png").apply {
            // A 500x250 picture with maxSize 100 is stored at 100x50: the longer side goes to 100
            // and the aspect ratio is kept.
            outputStream().use { Bitmap.createBitmap(500, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        page(webView, "mediaCapture", "{\"callback\":\"onMedia\",\"parameters\":{\"mediaTypes\":{\"photo\":{\"maxSize\":100}},\"sourceTypes\":[\"gallery\"]}}")
        assertTrue(Start.tap(screens, "Allow"))
        Start.settle()
        assertTrue(Start.tap(screens, "item:1"))
        Start.settle()
        assertTrue(Start.tap(screens, "Send"))
        Start.settle()
        val picked = JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("onMedia('").removeSuffix("')")).getJSONObject("success")
        val pickedPhoto = BitmapFactory.decodeFile(Uri.parse(picked.getString("id")).path)
        assertEquals(100 to 50, pickedPhoto.width to pickedPhoto.height)
        // The PNG picked from the gallery comes back stored as a JPEG.
        assertEquals("jpg", picked.getString("fileExtension"))
        assertTrue(picked.getString("media").startsWith("data:image/jpeg;base64,"))

        // a camera video: the user records, stops and sends it; the page gets the stored video
        page(webView, "mediaCapture", "{\"callback\":\"onMedia\",\"parameters\":{\"mediaTypes\":{\"video\":{}},\"sourceTypes\":[\"camera\"]}}")
        assertTrue(Start.tap(screens, "Allow"))
        // The first press of the main action starts recording, and the second stops it.
        click(com.lanmezo.mediacapture.R.id.mainAction)
        click(com.lanmezo.mediacapture.R.id.mainAction)
        assertTrue(Start.tap(screens, "Send"))
        Start.settle()
        val video = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(video, video.startsWith("onMedia('{\"success\":{\"mediaType\":\"video\""))
        val videoId = JSONObject(video.removePrefix("onMedia('").removeSuffix("')")).getJSONObject("success").getString("id")
        // The id names a stored file, and that file must not be empty.
        assertTrue(File(Uri.parse(videoId).path!!).length() > 0)

        // codeScanner: the camera sees a QR code; the user taps its box
        val matrix = QRCodeWriter().encode("ORDER-4711", BarcodeFormat.QR_CODE, 240, 240)
        showToCamera(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply {
            // Set cells and clear cells of the matrix get two distinct pixel values, as in
            // CodeScannerTest.
            for (x in 0 until 240) for (y in 0 until 240) setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        })
        page(webView, "codeScanner", "{\"callback\":\"onCode\",\"parameters\":{\"pattern\":\"^ORDER-\"}}")
        var box: CollimatorView? = null
        // Settles up to 30 times, waiting for a visible CollimatorView, which shows once a frame
        // has been analysed.
        for (i in 0 until 30) {
            box = find(screens.last().window.decorView, CollimatorView::class.java)?.takeIf { it.visibility == View.VISIBLE }
            if (box != null) break
            Start.settle()
        }
        // Tapping the code's box picks that code and answers the page.
        assertTrue(box!!.performClick())
        Start.settle()
        assertEquals("onCode('{\"success\":{\"value\":\"ORDER-4711\"}}')", shadowOf(webView).lastEvaluatedJavascript)

        // ocrCapture: the camera sees printed text; the user sends it, the confirm dialog shows it, the user sends it
        System.setProperty(StandInCamera.FRAME_FILE_SETTING, javaClass.getResource("/ocr-frame.png")!!.path)
        // The frame file now names the ocr-frame.png test resource.
        page(webView, "ocrCapture", "{\"callback\":\"onText\",\"parameters\":{\"ratio\":1.5}}")
        // sendButton opens a confirm dialog that shows the recognised text before anything is
        // sent.
        click(com.lanmezo.ocrcapture.R.id.sendButton)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's text field holds the text read from the frame, and the later reply sends
        // the same text.
        assertEquals("AB-4711 XY", dialog.findViewById<EditText>(com.lanmezo.ocrcapture.R.id.analysisResult).text.toString())
        assertTrue(Start.tap(screens, "Send"))
        Start.settle()
        assertEquals("onText('{\"success\":{\"values\":{\"text\":\"AB-4711 XY\"}}}')", shadowOf(webView).lastEvaluatedJavascript)

        // the user leaves a capture with the back key: the page hears USER_CANCELED
        page(webView, "mediaCapture", "{\"callback\":\"onMedia\",\"parameters\":{\"mediaTypes\":{\"photo\":{}},\"sourceTypes\":[\"camera\"]}}")
        // Only ACTION_DOWN of the back key is dispatched to the capture screen, and that is enough
        // to cancel it.
        screens.last().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Start.settle()
        assertEquals("onMedia('{\"failure\":{\"code\":\"USER_CANCELED\"}}')", shadowOf(webView).lastEvaluatedJavascript)
    }
}
