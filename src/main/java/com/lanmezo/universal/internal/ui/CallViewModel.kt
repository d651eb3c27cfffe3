/*
 * Holds the call screen's state and actions: switching the session role between guest and
 * attendee, and answering geolocation requests over the data channel. The request id parsed by
 * dataInBandRequestId is attached to every geolocation response this class sends.
 * startLocationService checks the GPS feature and the permission first, then collects locations on
 * the IO dispatcher, sending each one and keeping the most accurate. A timer task ends that
 * collection one minute after a fix. Factory builds the model from its two repositories.
 */
package com.lanmezo.universal.internal.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.lanmezo.capabilities.SwitchRequest
import com.lanmezo.common.DataChannelAction
import com.lanmezo.common.IgnoreAndFilterInBandDataChannel
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.gpslocation.NoProviderFoundException
import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.session.SessionRepository
import com.lanmezo.universal.extensions.getSession
import com.lanmezo.universal.internal.model.GeoLocationRequest
import com.lanmezo.universal.internal.model.GeolocationStatus
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapperImpl
import com.lanmezo.universal.model.Session
import com.lanmezo.universal.util.locationResponseStatus
import com.lanmezo.universal.util.toGeolocationResponse
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CallViewModel(
    private val sessionRepository: SessionRepository,
    private val gpsRepository: GpsRepository
) : ViewModel() {

    /**
     * Read once at construction; when it is null, onRoleSwitch returns without switching and
     * sendLocationToRemote stores no last location.
     */
    val session: Session? = getSession()
    val videoPlayerWrapper: VideoPlayerWrapper = VideoPlayerWrapperImpl()
    private var bestAccuracyLocation: Location? = null
    var dataInBandRequestId: String? = null
        set(value) {
            // Only the requestId of the parsed GeoLocationRequest is kept, and assigning null
            // clears it. Malformed JSON throws JsonException wrapping the Gson error, and the
            // field keeps its previous value.
            field =
                value?.let {
                    try {
                        Gson().fromJson(it, GeoLocationRequest::class.java)?.requestId
                    } catch (exception: Exception) {
                        throw JsonException("Unable to deserialize: $it", exception)
                    }
                }
        }

    /**
     * Null when there is no session; onGuestGpsOnStartupSent sets it to false, and only this class
     * can assign it.
     */
    var shouldSendGuestGpsOnStartup: Boolean? = session?.usecase?.guestGpsOnStartup()
        private set
    /**
     * Falls back to false when the session, its usecase or the user result is missing.
     */
    var shouldRestartCamera: Boolean =
        session?.usecase?.user(session.config)?.camera ?: false

    /**
     * One minute, i.e. 60,000 ms, counted from each successful fix.
     */
    internal val locationServiceDuration = TimeUnit.MINUTES.toMillis(1)
    /**
     * A non-daemon timer thread; onCleared cancels it so pending stop tasks do not outlive the
     * model.
     */
    internal val timer = Timer("LocationService", false)

    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }


    /**
     * Lets Java callers omit extra and pass only the callback.
     */
    @JvmOverloads
    fun onRoleSwitch(
        extra: String? = null,
        onRoleSwitchCompleted: () -> Unit,
    ) {
        viewModelScope.launch {
            val currentSession = session ?: return@launch
            // The role checks and repository calls run on IO; only the callback returns to Main.
            withContext(Dispatchers.IO) {
                // Determine the role switch result
                val roleSwitchResult = when {
                    // If the current role is GUEST, switch to ATTENDEE
                    currentSession.config.role() == Session.Role.GUEST ->
                        switchToAttendee(currentSession.config.authorizationToken)
                    // If the current role is ATTENDEE and the switch request ID matches, switch to GUEST
                    currentSession.config.role() == Session.Role.ATTENDEE &&
                            SwitchRequest.getInstance().isSameId(extra) ->
                        switchToGuest(currentSession.config.authorizationToken)
                    // No valid role switch required
                    else -> null
                }
                // Handle the result of the role switch
                when (roleSwitchResult) {
                    is Result.Success -> {
                        // The new role is recorded before the callback, so the callback observes
                        // the switched role.
                        currentSession.usecase.updateRole(roleSwitchResult.success)
                        withContext(Dispatchers.Main) {
                            onRoleSwitchCompleted.invoke()
                        }
                    }

                    is Result.Error -> doNothing()
                    else -> doNothing()

                }
            }
        }
    }

    fun onGuestGpsOnStartupSent() {
        shouldSendGuestGpsOnStartup = false
    }

    fun startLocationService(activity: Activity, requestCode: Int) {
        // Without GPS hardware the remote side is told FirstUsagePopupDeclined and nothing is
        // requested or collected.
        if (!gpsRepository.hasGpsFeature) {
            DataChannelAction.GEOLOCATION_RESPONSE.send(
                locationResponseStatus(
                    GeolocationStatus.FirstUsagePopupDeclined,
                    dataInBandRequestId
                )
            )
            try {
                Timber.e(null as Throwable?, "no gps feature in device", null)
            } catch (exception: Exception) {
                Log.w(Logger.tag, "Unable to log: no gps feature in device", exception)
            }
            return
        }
        // FirstUsagePopupDisplayed is sent before the system dialog appears; nothing collects yet,
        // so the caller has to call this method again once the permission result arrives under
        // requestCode.
        if (!gpsRepository.hasPermissions) {
            DataChannelAction.GEOLOCATION_RESPONSE.send(
                locationResponseStatus(
                    GeolocationStatus.FirstUsagePopupDisplayed,
                    dataInBandRequestId
                )
            )

            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), requestCode
            )
            return
        }
        // Collection runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // Each emission is either a location or an error; errors do not end the collection.
            gpsRepository.locations.collect { result ->
                when (result) {
                    is Result.Error -> when (val cause = result.error) {
                        is ResolvableApiException -> {
                            // Shows the settings-resolution dialog under the fixed request code
                            // 100, not under the requestCode passed in.
                            cause.startResolutionForResult(activity, 100)
                            DataChannelAction.GEOLOCATION_RESPONSE.send(
                                locationResponseStatus(
                                    GeolocationStatus.FirstUsagePopupDisplayed,
                                    dataInBandRequestId
                                )
                            )
                        }

                        is NoProviderFoundException -> {
                            // With no location provider available, the system location settings
                            // screen opens, also under request code 100.
                            ActivityCompat.startActivityForResult(
                                activity,
                                Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                100,
                                null
                            )
                            DataChannelAction.GEOLOCATION_RESPONSE.send(
                                locationResponseStatus(
                                    GeolocationStatus.FirstUsagePopupDisplayed,
                                    dataInBandRequestId
                                )
                            )
                        }

                        else -> try {
                            // Other errors are only logged; a failure inside logging falls back to
                            // android.util.Log.
                            Timber.e(result.error, "Exception in GPS location ", null)
                        } catch (exception: Exception) {
                            Log.w(Logger.tag, "Unable to log: Exception in GPS location ", exception)
                        }
                    }

                    is Result.Success -> {
                        val message = "Last location ${result.success}"
                        try {
                            Timber.d(null as Throwable?, message, null)
                        } catch (exception: Exception) {
                            Log.w(Logger.tag, "Unable to log: $message", exception)
                        }
                        // Sending happens before the accuracy comparison, so every fix reaches the
                        // remote side, not only the best one.
                        sendLocationToRemote(result.success)
                        keepBestAccuracyLocation(result.success)
                        // Each fix schedules another task; whichever fires first, one minute after
                        // the first fix, cancels the launch coroutine and so stops collection.
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // Cancels this task and stops the location collection
                                cancel()
                                this@launch.cancel()
                            }
                        }, locationServiceDuration)
                    }
                }
            }
        }
    }
    /**
     * Replaces the stored fix when there is none, when the stored one has no accuracy, or when the
     * new accuracy is equal or better. For example, with 12 m stored, a new 8 m fix replaces it,
     * while a 15 m fix or a fix without accuracy is ignored.
     */
    internal fun keepBestAccuracyLocation(location: Location){
        if (bestAccuracyLocation == null
            || !bestAccuracyLocation!!.hasAccuracy()
            || (location.hasAccuracy() && location.accuracy <= bestAccuracyLocation!!.accuracy)
        ) {
            bestAccuracyLocation = location
        }
    }

    internal fun sendLocationToRemote(location: Location?) {
        // A null location sends nothing and leaves the session untouched.
        location ?: return
        DataChannelAction.GEOLOCATION_RESPONSE.send(
            location.toGeolocationResponse(
                dataTimestamp = Date(location.time).time,
                dataInBandRequestId = dataInBandRequestId,
                dataStatus = GeolocationStatus.Success
            )
        )
        // The session's lastLocation always holds the most recent fix sent, not the most accurate
        // one.
        session?.let { it.parameters.lastLocation = location }
    }

    internal suspend fun switchToAttendee(token: AuthorizationToken) =
        SwitchRequest.getInstance().clear().let {
            IgnoreAndFilterInBandDataChannel.value = false
            session?.config?.role(Session.Role.ATTENDEE)
            sessionRepository.switchToAttendee(token)
        }

    /**
     * Mirrors switchToAttendee, but sets the flag to true, sets the role to GUEST and leaves
     * SwitchRequest untouched.
     */
    internal suspend fun switchToGuest(token: AuthorizationToken) = let {
        IgnoreAndFilterInBandDataChannel.value = true
        session?.config?.role(Session.Role.GUEST)
        sessionRepository.switchToGuest(token)
    }

    fun checkLocationPermission(): Boolean {
        // Lets the screen check the permission before calling startLocationService, which would
        // otherwise request it.
        return gpsRepository.hasPermissions
    }

    fun isGPSEnabled(): Boolean {
        return gpsRepository.isGpsEnabled()
    }

    /**
     * Sends the given status under the current request id, which may be null if no request has
     * been parsed.
     */
    fun sendLocationStatus(geolocationStatus: GeolocationStatus) {
        DataChannelAction.GEOLOCATION_RESPONSE.send(
            locationResponseStatus(
                geolocationStatus,
                dataInBandRequestId
            )
        )
    }

    class Factory @Inject constructor(
        private val sessionRepository: SessionRepository,
        private val gpsRepository: GpsRepository
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is never inspected: a CallViewModel is always built, and the unchecked cast
         * is not checked here, so a caller asking for another type fails only where the result is
         * used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CallViewModel(
                sessionRepository = sessionRepository,
                gpsRepository = gpsRepository
            ) as T
        }
    }
}
