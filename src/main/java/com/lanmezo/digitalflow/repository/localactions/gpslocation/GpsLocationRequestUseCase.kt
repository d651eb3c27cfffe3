/*
 * Streams GPS responses for one-shot or continuous requests from the repository's location flow.
 * Missing permissions end the request at once with a single PermissionDenied response. Otherwise
 * the request type chooses a branch that filters fixes by accuracy and, for continuous requests,
 * by distance. Resolvable location-settings errors go to a caller callback instead of the flow.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation

import android.location.Location
import com.google.android.gms.common.api.ResolvableApiException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow


/**
 * Measured in metres and compared against Location.accuracy.
 */
private const val fineAccuracy = 20f

class GpsLocationRequestUseCase @Inject constructor(
  private val gpsRepository: GpsRepository,
) {

  /**
   * This is the reference point for the distance filter. It is written only by the continuous
   * branch, and this class never clears it. A later continuous request therefore measures from the
   * last fix accepted by an earlier one.
   */
  internal var lastValidGpsLocation: Location? = null

  suspend operator fun invoke(
    gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation,
    permissionResults: List<PermissionResult>,
    action: (ResolvableApiException) -> Unit,
  ): Flow<LocalActionResponse> {
    if (!permissionResults.areAllPermissionsGranted()) {
      return flow { emit(LocalActionResponse.Failure.PermissionDenied(gpsLocationRequest)) }
    }
    // The inner suspend call runs only when the returned flow is collected. Its values are
    // forwarded one by one.
    return flow { invoke(gpsLocationRequest = gpsLocationRequest, action).collect { emit(it) } }
  }

  suspend operator fun invoke(
    gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation,
    action: (ResolvableApiException) -> Unit,
  ): Flow<LocalActionResponse> {
    return when (gpsLocationRequest) {
      is LocalActionRequest.ExpectedResponse.GpsLocation.Once -> {
        once(gpsLocationRequest, action)
      }

      is LocalActionRequest.ExpectedResponse.GpsLocation.Continuous -> {
        continuous(gpsLocationRequest, action)
      }
    }
  }

  private suspend fun once(
    gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation.Once,
    action: (ResolvableApiException) -> Unit,
  ): Flow<LocalActionResponse> {
    return flow {
      // Nothing here stops after the first accepted fix. The flow runs until the source completes
      // or the collector cancels.
      gpsRepository.locations.collect { result ->
        when (result) {
          is Result.Error -> {
            val error = result.error
            if (error is ResolvableApiException) {
              // No response is emitted for a resolvable error, so the flow keeps waiting for later
              // results while the caller handles the resolution.
              action(error)
            } else {
              // A non-resolvable error emits an Internal failure, but collection continues, so
              // later fixes can still succeed.
              emit(LocalActionResponse.Failure.Internal(gpsLocationRequest))
            }
          }

          is Result.Success -> {
            val location = result.success
            if (isAccurateEnough(gpsLocationRequest, location)) {
              emit(location.toSdfLocalActionResponseGpsLocation(gpsLocationRequest))
            }
          }
        }
      }
    }
  }

  private suspend fun continuous(
    gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation.Continuous,
    action: (ResolvableApiException) -> Unit,
  ): Flow<LocalActionResponse> {
    return flow {
      // cancellable() checks for cancellation on each emission, so a cancelled collector stops
      // receiving fixes promptly.
      gpsRepository.locations.cancellable().collect { result ->
        when (result) {
          is Result.Error -> {
            val error = result.error
            if (error is ResolvableApiException) {
              action(error)
            } else {
              emit(LocalActionResponse.Failure.Internal(gpsLocationRequest))
            }
          }

          is Result.Success -> {
            val location = result.success
            // Distance is measured from the last accepted fix, not the last received one. For
            // example, with a threshold of 50, a fix 30 m away is dropped and the reference stays
            // put. A fix 60 m away is emitted and becomes the new reference.
            if (isAccurateEnough(gpsLocationRequest, location)
              && isFarEnough(gpsLocationRequest, location)
            ) {
              lastValidGpsLocation = location
              emit(location.toSdfLocalActionResponseGpsLocation(gpsLocationRequest))
            }
          }
        }
      }
    }
  }

  // Fine requests only accept fixes with an accuracy of 20 metres or better.
  internal fun isAccurateEnough(
    gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation,
    location: Location,
  ): Boolean {
    // For example, a fine request with a fix accurate to 25 passes false, and one accurate to 20
    // passes true. A non-fine request passes true for any fix.
    return !gpsLocationRequest.isFine || location.accuracy <= fineAccuracy
  }

  // The first fix is always accepted, later ones only beyond the threshold from the last accepted fix.
  internal fun isFarEnough(
    gpsLocationRequest:
    LocalActionRequest.ExpectedResponse.GpsLocation.Continuous,
    location: Location,
  ): Boolean {
    val lastValidGpsLocation = this.lastValidGpsLocation
    // distanceTo returns metres. The comparison is strict, so a fix exactly at the threshold
    // distance is rejected.
    return (lastValidGpsLocation == null || location.distanceTo(lastValidGpsLocation) > gpsLocationRequest.threshold)
  }

  companion object {
    const val PermissionTag = "GpsLocationPermissionTag"
    /**
     * Only fine location is requested; callers pass the results back in as permissionResults.
     */
    val Permissions: List<Permission> = listOf(Permission.AccessFineLocation)
  }
}
