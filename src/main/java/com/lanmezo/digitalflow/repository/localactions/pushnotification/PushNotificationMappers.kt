/*
 * Maps the notification repository's results onto the page's token request. A stored token becomes
 * a success that carries it, and each error becomes a failure tied to the same request.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess

/**
 * No token stored yet: the page gets INTERNAL.
 */
fun NotificationRepositoryError.toLocalActionResponseError(request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken): LocalActionResponse.Failure =
    when (this) {
        // This when has a single case and no else, so a new error type must be mapped here before
        // the code compiles.
        NotificationRepositoryError.TokenNotFound -> LocalActionResponse.Failure.Internal(request)
    }

fun NotificationRepositorySuccess.toLocalActionRequestGetPushNotificationToken(request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken): LocalActionResponse.Success.GetPushNotificationToken =
    LocalActionResponse.Success.GetPushNotificationToken(request, token)
