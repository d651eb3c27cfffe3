/*
 * Checks that data-channel actions reach the in-band wire only during an active call. Wire records
 * what the module sends in-band. The SDK is initialised and connected as an external guest, then a
 * call to "agent" is created and accepted. Sends made before the call must return false. Once the
 * call is ACTIVE, the actions sent through the module appear in wire.messages under their names,
 * in send order.
 */
package com.lanmezo.common

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import net.midanex.sdk.Call
import net.midanex.sdk.DataChannelModule
import net.midanex.sdk.Rtcc
import net.midanex.sdk.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Through the native stand-in: a registered guest in a call with an agent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataChannelActionTest {

    /** What goes on the in-band wire. */
    private class Wire : DataChannelModule.Native {
        val messages = mutableListOf<String>()
        /**
         * Addressed sends and ack always return false; only in-band sends are recorded.
         */
        override fun send(payload: ByteArray, pid: Int, uid: String) = false
        override fun send(payload: ByteArray, pid: Int, uid: Array<String>) = false
        /**
         * Stores the payload decoded as text and returns the list's add result as the send's
         * outcome.
         */
        override fun sendInBand(payload: ByteArray) = messages.add(String(payload))
        override fun ack(uid: String, cid: Int, flag: Int) = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun actionsGoOnTheWireUnderTheirNamesOnlyDuringACall() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants the network and audio permissions on the shadow application before the SDK is
        // initialised.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        Rtcc.init(app)
        val rtcc = Rtcc.instance()
        val wire = Wire()
        val dc = DataChannelModule(rtcc, wire)
        rtcc.provideRtccJWT("jwt")
        rtcc.connect(User.external("app", "guest"), null)
        idle()

        // Connected, but no call yet: nothing is sent.
        assertFalse(DataChannelAction.STARTED_CAMERA.send(dc))
        // STOPPED_PLAYER is sent without a module argument, and it is refused before a call as
        // well.
        assertFalse(DataChannelAction.STOPPED_PLAYER.send())

        val call = rtcc.call().create("agent", null)!!
        idle()
        call.accept()
        // The call control runs on the call's own thread.
        val deadline = System.currentTimeMillis() + 5000
        while (call.status() != Call.Status.ACTIVE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(Call.Status.ACTIVE, call.status())

        assertTrue(DataChannelAction.STARTED_CAMERA.send(dc))
        assertTrue(DataChannelAction.SWITCH_ACCEPT.send(dc))
        // This send returns true, yet its payload is not among the expected messages; only the two
        // actions sent through dc reach this Wire.
        assertTrue(DataChannelAction.GEOLOCATION_RESPONSE.send("{\"requestId\":\"r1\"}"))
        assertEquals(listOf("STARTED_CAMERA", "SWITCH_ACCEPT"), wire.messages)

        // Hangs up and disconnects, then idles so the work they post runs before the test ends.
        call.hangup()
        rtcc.disconnect()
        idle()
    }
}
