/*
 * Maps the page's start call request to a local action that carries the callback and the parsed
 * URL. It answers success with an empty object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.startcall

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * Serializes to {"success":{}}.
 */
internal data class StartCallResultEntity(@SerializedName("success") val success: Success = Success()) : ResultEntity {
    /**
     * Has no fields, so Gson writes it as {}.
     */
    class Success
}

/**
 * Uri.parse does not check the string, so even a malformed url yields a Uri here.
 */
internal fun StartCallRequestEntity.toLocalActionRequestStartCall(): LocalActionRequest.ExpectedResponse.StartCall =
    LocalActionRequest.ExpectedResponse.StartCall(callback = callback, uri = Uri.parse(parameters.url))

internal fun LocalActionResponse.Success.StartCall.toStartCallResultEntity(): StartCallResultEntity = StartCallResultEntity()
