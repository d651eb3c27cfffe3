/*
 * Maps between the page's token request and its reply. The request keeps only the callback, and
 * the reply wraps the token inside a success object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun GetPushNotificationTokenRequestEntity.toLocalActionRequestGetPushNotificationToken(): LocalActionRequest.ExpectedResponse.GetPushNotificationToken =
    LocalActionRequest.ExpectedResponse.GetPushNotificationToken(callback = callback)

/**
 * Passes the token through unchanged.
 */
internal fun LocalActionResponse.Success.GetPushNotificationToken.toGetPushNotificationTokenResultEntity(): GetPushNotificationTokenResultEntity =
    GetPushNotificationTokenResultEntity(GetPushNotificationTokenResultEntity.Success(token = token))
