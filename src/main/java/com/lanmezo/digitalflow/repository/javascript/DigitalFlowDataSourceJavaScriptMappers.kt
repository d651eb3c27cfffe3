/*
 * Turns local action results into a script call of the form callback('json') and maps digital flow
 * exceptions to failure results. Device storage reads and flow ready responses build their own
 * JSON, and other results use their generic serialization.
 */
package com.lanmezo.digitalflow.repository.javascript

import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException.FileNotFoundException
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException.MalformedDigitalFlowRequestException
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException.MalformedUrlException
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException.UnsupportedClearUrlException
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException.UnsupportedPdfUrlException
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageGetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.FailureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.FlowReadyResponseEntity
import com.lanmezo.pratik.extensions.toJson
import org.json.JSONObject

/**
 * The text as a single-quoted script literal, so the callback receives it unchanged whatever quotes,
 * backslashes or line breaks it holds.
 */
private fun String.toJavaScriptLiteral(): String =
    "'" + replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'"

/**
 * A null success or null values yields callback(''); values that are not valid JSON make the
 * JSONObject constructor throw JSONException, so no call string is returned.
 */
private fun FlowReadyResponseEntity.toCustomJavaScript(callback: String): String {
    // The values are parsed only to check that they hold valid JSON
    return "$callback(${(this.success?.values?.also { JSONObject(it) } ?: "").toJavaScriptLiteral()})"
}

private fun DeviceStorageGetResultEntity.toCustomJavaScript(callback: String): String {
    // putOpt skips a null value, so a missing stored value gives {"success":{}}, while "abc" gives
    // callback('{"success":{"value":"abc"}}').
    val json = JSONObject().apply {
        putOpt("value", this@toCustomJavaScript.success.value)
    }
    // The key comes from the property name, so renaming the property changes the JSON the page
    // receives.
    val mainJson = JSONObject().apply {
        putOpt(DeviceStorageGetResultEntity::success.name, json)
    }
    return "$callback(${mainJson.toString().toJavaScriptLiteral()})"
}

/**
 * Results of any other type fall back to toJson, which is then escaped like the custom cases.
 */
fun ResultEntity.toJavaScript(callback: String): String {
    return when (this) {
        is DeviceStorageGetResultEntity -> toCustomJavaScript(callback)
        is FlowReadyResponseEntity -> toCustomJavaScript(callback)
        else -> "$callback(${this.toJson().toJavaScriptLiteral()})"
    }
}

fun DigitalFlowException.toFailureResultEntity(): FailureResultEntity {
    // The when is exhaustive over the sealed class, so adding a subtype forces a mapping here;
    // malformed requests and unsupported PDF urls both report Internal.
    val failure = FailureResultEntity.GenericFailure(
        code = when (this) {
            is MalformedDigitalFlowRequestException -> FailureResultEntity.Failure.Code.Internal
            is UnsupportedClearUrlException -> FailureResultEntity.Failure.Code.UnsupportedClearUrl
            is UnsupportedPdfUrlException -> FailureResultEntity.Failure.Code.Internal
            is FileNotFoundException -> FailureResultEntity.Failure.Code.UnknownMediaId
            is MalformedUrlException -> FailureResultEntity.Failure.Code.MalformedUrl
        }
    )
    return FailureResultEntity(failure = failure)
}
