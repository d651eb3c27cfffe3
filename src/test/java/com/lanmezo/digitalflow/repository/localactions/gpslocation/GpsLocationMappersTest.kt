package com.lanmezo.digitalflow.repository.localactions.gpslocation

import android.app.Application
import android.location.Location
import com.lanmezo.digitalflow.repository.LocalActionRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GpsLocationMappersTest {

    @Test
    fun locationIsAnsweredWithItsOwnLongitudeAndLatitude() {
        val request = LocalActionRequest.ExpectedResponse.GpsLocation.Once("cb", true)
        val location = Location("gps").apply { latitude = 48.85; longitude = 2.35 }

        val response = location.toSdfLocalActionResponseGpsLocation(request)

        assertEquals(request, response.request)
        assertEquals(2.35, response.longitude, 0.0)
        assertEquals(48.85, response.latitude, 0.0)
    }
}
