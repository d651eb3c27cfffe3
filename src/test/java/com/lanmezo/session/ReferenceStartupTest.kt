/*
 * Tests the session repository's reference fetch and its role switches against a local platform
 * server. The repository is assembled by hand, from the HTTP module's Retrofit down to the v3 data
 * source, so its requests reach the server this test instance started. Each repository call goes
 * through call, which blocks on a worker thread while pumping the main looper. Results come back
 * as Result values that the tests cast or type-check.
 */
package com.lanmezo.session

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.httpclient.di.HttpClientModule
import com.lanmezo.pratik.Result
import com.lanmezo.session.datasource.reference.v3.ReferenceDataSourceV3Impl_Factory
import com.lanmezo.session.di.`SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory`
import com.lanmezo.stubs.platform.PlatformServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A link's session reference, fetched from the platform stand-in through the app's repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReferenceStartupTest {

    // The developer base URL, which a start run earlier in this JVM (Start.Phone) set, wins over the base URL.
    private val server = PlatformServer().start().also { HttpClientModule.initDeveloperBaseUrl(it.baseUrl()) }

    /**
     * Chained by hand in the order each layer needs its inner one: Retrofit, then the v3 reference
     * API, then the data source, then the repository.
     */
    private val repository: SessionRepository = SessionRepositoryImpl_Factory.newInstance(
        ReferenceDataSourceV3Impl_Factory.newInstance(
            `SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory`.`provideReferenceApiV3$session_release`(
                HttpClientModule("5.3.1 Build 2", 23456431).provideRetrofit(ApplicationProvider.getApplicationContext())
            )
        )
    )

    /**
     * JUnit makes a new instance per test, so each test starts its own server and stops it here;
     * received() therefore holds only that test's requests.
     */
    @After
    fun tearDown() = server.stop()

    /** Runs the call off the main thread, whose looper goes on (Retrofit may answer on it, as on a phone). */
    private fun <T> call(block: suspend () -> T): T {
        // Written by the worker thread and read only after it ends.
        var result: T? = null
        val thread = Thread { result = runBlocking { block() } }.apply { start() }
        // The main looper is idled every 5 ms so callbacks posted to it run while the coroutine
        // waits for them.
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // If the block throws, the worker dies with result still null, and this line fails with a
        // NullPointerException.
        return result!!
    }

    private fun fetch(link: String) = call { repository.getReference(Uri.parse(link)) }

    @Test
    fun linkHashGivesItsReferenceMappedToReferenceNames() {
        // The cast throws if the fetch gave an Error, which fails the test before any field is
        // checked.
        val reference = (fetch("https://example.test/call/direct0001") as Result.Success).success

        assertEquals("REF-DIRECT", reference.id)
        assertEquals(AuthorizationToken("token-direct"), reference.authorizationToken)
        assertEquals("/prod/hap", reference.provider.path)
        assertEquals(60, reference.provider.deadPartyTimeout)
        with(reference.useCase) {
            assertEquals(Reference.CallDistribution.Direct, mode)
            assertEquals(Reference.UserRole.Guest, userRole)
            assertEquals(Reference.CameraSide.Back, videoOut)
            assertEquals(Reference.VideoProfile.Md, videoProfile)
            assertFalse(mute)
            assertFalse(ignoreConsent)
            assertEquals("The agent will see your camera.", guestConsent!!.message)
            assertEquals("Accept", guestConsent!!.positiveButton)
            assertEquals("optional", displayNameMode)
            assertEquals(Reference.UseCase.Survey(false, "Your opinion", "Answer", "http://127.0.0.1/survey"), survey)
            assertEquals("cr-direct", caseReportId)
        }
        // The first request's JSON body has to carry data.attributes.reason set to "startup".
        assertEquals("startup", server.received()[0].json().asJsonObject["data"].asJsonObject["attributes"].asJsonObject["reason"].asString)
    }

    @Test
    fun acdReferenceParsesHexMaskAndAlwaysHasHangup() {
        val reference = (fetch("https://example.test/call/acd0001") as Result.Success).success

        // Mask and value are compared as longs: 0xff00 is 65280 and 0x1200 is 4608.
        assertEquals(0xff00L, reference.acdMask)
        assertEquals(0x1200L, reference.acdValue)
        assertEquals(10, reference.productId)
        assertEquals(listOf(Reference.Button.StartMicro, Reference.Button.ShareMedia, Reference.Button.HangupCall),
            reference.useCase.buttonsLocal)
        assertEquals(null, reference.useCase.survey)
    }

    @Test
    fun customizationsAreReadAndUnknownLinkIsAnError() {
        val reference = (fetch("https://example.test/call/acdhttp0001") as Result.Success).success
        assertEquals("http", reference.customization.acdExternal)
        assertFalse(reference.customization.sslPlugin)

        // An unknown hash must come back as a Result.Error, not as a thrown exception.
        assertTrue(fetch("https://example.test/call/nope") is Result.Error)
    }

    @Test
    fun roleSwitchGivesTheNewRoleOrAnErrorForAnUnknownToken() {
        val update = call { repository.switchToAttendee(AuthorizationToken("token-code")) }
        assertEquals(Reference.UserRole.Attendee, (update as Result.Success).success.useCase.userRole)
        // The role switch sends the token with the External scheme in the Authorization header.
        assertEquals("External token-code", server.received()[0].header("Authorization"))

        assertTrue(call { repository.switchToGuest(AuthorizationToken("unknown")) } is Result.Error)
    }
}
