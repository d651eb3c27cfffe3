/*
 * Starts a visual-assistance call for the request's URI and returns StartCall success, or
 * InvalidCallUrl when the URI is rejected as unknown.
 */
package com.lanmezo.digitalflow.repository.localactions.startcall

import android.util.Log
import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject
import timber.log.Timber

class StartCallRequestUseCase @Inject constructor() {

    operator fun invoke(request: LocalActionRequest.ExpectedResponse.StartCall): LocalActionResponse {
        return try {
            LanmeZo.startVisualAssistance(request.uri)
            LocalActionResponse.Success.StartCall(request)
        } catch (e: LanmeZoUnknownUrlException) {
            // If logging throws, the fallback Android log keeps that error from replacing the
            // InvalidCallUrl response.
            try {
                Timber.e(e, "", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: ", e1)
            }
            LocalActionResponse.Failure.InvalidCallUrl(request)
        }
    }
}
