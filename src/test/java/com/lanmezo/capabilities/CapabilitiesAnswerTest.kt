/*
 * Checks the capability messages the repository sends to a console. The repository is built
 * through the generated module factory with a recording RtccDatasource, so each response or update
 * becomes one string in sent. Each test drives the repository's state changes (video, camera,
 * co-browsing, AR) around a register call, then compares the recorded strings. A request is
 * answered at register time with the capabilities of that moment. Later changes go out as updates
 * for that request only until cancel.
 */
package com.lanmezo.capabilities

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanmezo.capabilities.datasource.rtcc.RtccCapability
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource
import com.lanmezo.capabilities.di.`CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory`
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The capability answers to a console's request, as CapabilitiesModule builds the repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CapabilitiesAnswerTest {

    /**
     * Holds the outgoing messages in the order the repository sends them. The assertions compare
     * the whole list, or only its last entry.
     */
    private val sent = mutableListOf<String>()

    private val repository = `CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory`
        .`provideCapabilitiesRepositories$capabilities_release`(
            ApplicationProvider.getApplicationContext(),
            object : RtccDatasource {
                // A response is written as the request id, then the capability codes in the order
                // given, joined by commas.
                override fun response(id: String, capabilities: List<RtccCapability>) {
                    sent += "response $id ${capabilities.joinToString(",") { it.code }}"
                }

                // An update keeps the added and removed codes apart, each list joined after its
                // own + or - sign. An empty list leaves the bare sign, as in "-".
                override fun update(id: String, add: List<RtccCapability>, remove: List<RtccCapability>) {
                    sent += "update $id +${add.joinToString(",") { it.code }} -${remove.joinToString(",") { it.code }}"
                }
            })

    @Test
    fun requestIsAnsweredThenChangesAreSentUntilCancel() {
        // Video is on before register, so the response already lists the video capabilities.
        // Without it, the third test's response holds only four codes.
        repository.activateVideo()
        repository.register("me", """{"id":"r1","uid":"me"}""")
        // After the answer, this change is expected to send exactly one update for r1, removing
        // one code and listing the others as added.
        repository.frontCamera()
        // cancel comes before stopVideo, so stopping video sends nothing and the expected list
        // ends after two entries.
        repository.cancel()
        repository.stopVideo()

        assertEquals(
            listOf(
                "response r1 sn,zo,fl,ga,oc,cb,cc,sc,cp,gs,ts,pe",
                "update r1 +sn,zo,ga,oc,cb,sc,cc,cp -fl",
            ), sent
        )
    }

    @Test
    fun theEndOfCoBrowsingGivesTheCameraCapabilitiesBack() {
        repository.activateVideo()
        repository.register("me", """{"id":"r1","uid":"me"}""")
        repository.activateCoBrowsing()
        // Only the last message is checked: ending co-browsing lists the camera codes as added and
        // removes nothing.
        repository.stopCoBrowsing()

        assertEquals("update r1 +sn,zo,fl,ga,oc,cc,cp -", sent.last())
    }

    @Test
    fun requestForAnotherPeerMalformedOrWithoutUpdatesSendsNoUpdate() {
        // A request for a uid other than the registering "me" gets no response, and text that is
        // not JSON is dropped without throwing.
        repository.register("me", """{"id":"r1","uid":"other"}""")
        repository.register("me", "not json")
        // r2 is answered, but with update false the later activateAr sends nothing.
        repository.register("me", """{"id":"r2","update":false}""")
        repository.activateAr()

        assertEquals(listOf("response r2 cb,gs,ts,pe"), sent)
    }
}
