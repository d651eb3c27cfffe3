/*
 * Exercises the page's local actions without a web view. Each test builds the use cases and
 * repositories from their modules by hand and calls them with an ExpectedResponse. reply then
 * turns the resulting LocalActionResponse into the script string. Device storage is backed by the
 * provided preferences, so a value set by one call is read by the next. Uploads go to a
 * PlatformServer started per test and stopped in finally. The upload use case returns a flow of
 * progress responses ending in a success or a failure, which the tests collect under a timeout.
 */
package com.lanmezo.digitalflow

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanmezo.com.devicestorage.DeviceStorageRepositoryImpl
import com.lanmezo.com.devicestorage.di.DeviceStorageModule
import com.lanmezo.digitalflow.repository.LocalActionRequest.ExpectedResponse
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.toCodeScannerResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageGetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageHasResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageRemoveResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageSetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.toFailureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.toFileUploadResultEntityProgress
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.toFileUploadResultEntitySuccess
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.toFlowReadyResponseEntity
import com.lanmezo.digitalflow.repository.javascript.toJavaScript
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase
import com.lanmezo.fileupload.di.RepositoryModule
import com.lanmezo.stubs.platform.PlatformServer
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The page's local actions, answered as DigitalFlowViewModel answers them: use case, then the
 * reply handed to evaluateJavascript.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DigitalFlowActionsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Picks the mapper that matches the response type and wraps the entity in a call to the
     * request's callback. Any type the tests do not expect throws instead of producing a reply.
     */
    private fun reply(response: LocalActionResponse): String = when (response) {
        is LocalActionResponse.Failure -> response.toFailureResultEntity().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.DeviceStorageSet -> response.toDeviceStorageSetResultEntity().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.DeviceStorageHas -> response.toDeviceStorageHasResultEntity().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.DeviceStorageGet -> response.toDeviceStorageGetResultEntity().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.DeviceStorageRemove -> response.toDeviceStorageRemoveResultEntity().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.FileUploadProgress -> response.toFileUploadResultEntityProgress().toJavaScript(response.request.callback)
        is LocalActionResponse.Success.FileUploadSuccess -> response.toFileUploadResultEntitySuccess().toJavaScript(response.request.callback)
        else -> error("unexpected $response")
    }

    @Test
    fun deviceStorageActionsAnswerThePage() {
        // Set, has, get and remove share this one repository, so each sees the others' writes.
        val repository = DeviceStorageRepositoryImpl(DeviceStorageModule.provideDeviceStoragePreferences(context))
        val set = DeviceStorageSetUseCase(repository)
        val has = DeviceStorageHasUseCase(repository)
        val get = DeviceStorageGetUseCase(repository)
        val remove = DeviceStorageRemoveUseCase(repository)

        // A set answers with an empty JSON object and no success wrapper.
        assertEquals("s('{}')", reply(set(ExpectedResponse.DeviceStorageSet("s", "flow:session", "abc"))))
        set(ExpectedResponse.DeviceStorageSet("s", "flow:context", "ctx"))
        set(ExpectedResponse.DeviceStorageSet("s", "other", "1"))
        assertEquals("h('{\"success\":{\"has\":true}}')", reply(has(ExpectedResponse.DeviceStorageHas("h", "flow:session"))))
        assertEquals("g('{\"success\":{\"value\":\"abc\"}}')", reply(get(ExpectedResponse.DeviceStorageGet("g", "flow:session"))))

        // the key of a delete is a pattern: every key holding a match goes
        assertEquals("d('{}')", reply(remove(ExpectedResponse.DeviceStorageRemove("d", Regex("^flow:")))))
        // Both keys starting with flow: went with the delete. "other" stays because the pattern is
        // anchored at the start.
        assertEquals("h('{\"success\":{\"has\":false}}')", reply(has(ExpectedResponse.DeviceStorageHas("h", "flow:context"))))
        assertEquals("h('{\"success\":{\"has\":true}}')", reply(has(ExpectedResponse.DeviceStorageHas("h", "other"))))
    }

    @Test
    fun gettingAKeyNeverSetAnswersUnknownKey() {
        val repository = DeviceStorageRepositoryImpl(DeviceStorageModule.provideDeviceStoragePreferences(context))

        // Calling the use case directly shows that a missing key comes back as a Failure response,
        // not an exception.
        val response = DeviceStorageGetUseCase(repository)(ExpectedResponse.DeviceStorageGet("g", "missing"))

        assertEquals("g('{\"failure\":{\"code\":\"UNKNOWN_KEY\"}}')", reply(response))
    }

    @Test
    fun repliesKeepQuotesAndBackslashesOfTheirValues() {
        val repository = DeviceStorageRepositoryImpl(DeviceStorageModule.provideDeviceStoragePreferences(context))
        // The stored value holds a single quote, double quotes and a backslash, so every escaping
        // layer is exercised.
        DeviceStorageSetUseCase(repository)(ExpectedResponse.DeviceStorageSet("s", "k", "it's \"x\" a\\b"))

        // each script's literal holds the JSON as it is, its own escapes included
        assertEquals("""g('{"success":{"value":"it\'s \\"x\\" a\\\\b"}}')""", reply(DeviceStorageGetUseCase(repository)(ExpectedResponse.DeviceStorageGet("g", "k"))))
        // JSON turns each " into \", and the script literal then doubles that backslash, so the
        // script reads \\" and its JSON parser yields the original quote.
        assertEquals("""onCode('{"success":{"value":"say \\"hi\\""}}')""",
            LocalActionResponse.Success.CodeScanner(ExpectedResponse.CodeScanner("onCode", Regex(".")), "say \"hi\"").toCodeScannerResultEntity().toJavaScript("onCode"))
        // The FlowReady payload is already JSON and goes through unchanged, apart from its single
        // quote being escaped for the literal.
        assertEquals("""r('{"note":"it\'s"}')""",
            LocalActionResponse.Success.FlowReady(ExpectedResponse.FlowReady("r"), """{"note":"it's"}""").toFlowReadyResponseEntity().toJavaScript("r"))
    }

    /**
     * Wires the upload chain from RepositoryModule's providers. It returns the replies up to and
     * including the first one that is not progress.
     */
    private fun upload(jwt: String, server: PlatformServer, file: File): List<String> {
        // wired as DaggerFileUploadComponent wires it
        val module = RepositoryModule()
        val repository = module.provideFileUploadResultRepository(
            module.provideMediaRemoteDataSource(module.provideNetworkHandler(context), module.provideUploadMediaApi(module.provideOkHttpClient()))
        )
        // The file's URI string is the media id, and the success reply is expected to echo it back
        // as its id.
        val request = ExpectedResponse.FileUpload("u", file.toURI().toString(), file, "photo.jpg", server.baseUrl() + "v3/flowUploads", jwt)
        return runBlocking {
            // Twenty seconds at most, so a flow that stalls fails the test instead of hanging it.
            withTimeout(20_000) {
                // transformWhile emits each response and stops after the first non-progress one.
                // The list therefore ends at the result even if the flow would go on.
                FileUploadRequestUseCase(repository)(request)
                    .transformWhile { emit(it); it is LocalActionResponse.Success.FileUploadProgress }
                    .toList()
                    .map { reply(it) }
            }
        }
    }

    @Test
    fun mediaUploadSendsTheFileWithProgressThenItsId() {
        val server = PlatformServer().start()
        try {
            // 300,000 bytes, enough for progress replies before the result; the last progress must
            // show total and sent both at 300000.
            val file = File.createTempFile("media", ".jpg").apply { writeBytes(ByteArray(300_000) { it.toByte() }) }

            val replies = upload("page-jwt", server, file)

            val last = replies.last()
            assertEquals("u('{\"success\":{\"id\":\"${file.toURI()}\"}}')", last)
            val progress = replies.dropLast(1)
            assertTrue(progress.isNotEmpty())
            // The reply itself is the failure message, so a mismatch shows what was sent.
            assertTrue(progress.last(), progress.last().contains("\"totalSize\":300000,\"sentSize\":300000"))
            // single fails unless the server got exactly one request on that path.
            val sent = server.received().single { it.path == "v3/flowUploads" }
            assertEquals("Bearer page-jwt", sent.header("Authorization"))
            // ISO-8859-1 maps every byte to one char, so the binary multipart body can be searched
            // for the part's filename.
            assertTrue(String(sent.body, Charsets.ISO_8859_1).contains("filename=\"photo.jpg\""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun theUploadFlowEndsAfterItsResult() {
        val server = PlatformServer().start()
        try {
            val file = File.createTempFile("media", ".jpg").apply { writeBytes(ByteArray(10)) }
            val module = RepositoryModule()
            val repository = module.provideFileUploadResultRepository(
                module.provideMediaRemoteDataSource(module.provideNetworkHandler(context), module.provideUploadMediaApi(module.provideOkHttpClient()))
            )
            val request = ExpectedResponse.FileUpload("u", file.toURI().toString(), file, "photo.jpg", server.baseUrl() + "v3/flowUploads", "page-jwt")

            // collected to its end, as a caller waiting for the upload to finish does
            val replies = runBlocking { withTimeout(20_000) { FileUploadRequestUseCase(repository)(request).toList() } }

            assertEquals("u('{\"success\":{\"id\":\"${file.toURI()}\"}}')", reply(replies.last()))
        } finally {
            server.stop()
        }
    }

    @Test
    fun anExpiredTokenAnswersTokenExpired() {
        val server = PlatformServer().start()
        try {
            val file = File.createTempFile("media", ".jpg").apply { writeBytes(ByteArray(10)) }

            // With the token "expired-jwt", the last reply must be a TOKEN_EXPIRED failure rather
            // than a success.
            val replies = upload("expired-jwt", server, file)

            assertTrue(replies.last(), replies.last().contains("\"code\":\"TOKEN_EXPIRED\""))
        } finally {
            server.stop()
        }
    }
}
