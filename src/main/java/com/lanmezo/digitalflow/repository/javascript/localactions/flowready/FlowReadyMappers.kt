/*
 * Converts between the flow-ready JSON entities and the repository's local action types: requests
 * go inward and success responses go outward.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun LocalActionResponse.Success.FlowReady.toFlowReadyResponseEntity(): FlowReadyResponseEntity {
    return FlowReadyResponseEntity(
        success = FlowReadyResponseEntity.Success(
            values = payload
        )
    )
}

/**
 * Only pushNotificationCallback is passed on; the request's top-level callback is not used here.
 */
fun FlowReadyRequestEntity.toLocalActionRequestFlowReady(): LocalActionRequest.ExpectedResponse.FlowReady {
    return LocalActionRequest.ExpectedResponse.FlowReady(
        parameters.pushNotificationCallback
    )
}
