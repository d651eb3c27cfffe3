/*
 * Connects the notification repository to local actions. It passes on the repository's stream of
 * received notifications as it is. For a push-token request, it takes the first token result and
 * maps it to either an error response or a token response. Dispatcher switching happens inside
 * invoke, so callers need no thread handling of their own.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification

import androidx.lifecycle.LiveData
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pushnotification.NotificationRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class PushNotificationUseCase @Inject constructor(
    private val notificationRepository: NotificationRepository,
) {
    val onNotificationReceived: LiveData<PushNotificationPayload> =
        notificationRepository.onNotificationReceived

    suspend operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse = withContext(coroutineDispatcher) {
        // Only the first value emitted by the token flow is awaited, so the call suspends until
        // the repository produces one value and ignores any later ones.
        notificationRepository.token.first().let {
            when (it) {
                is Result.Error -> it.error.toLocalActionResponseError(request)
                is Result.Success -> it.success.toLocalActionRequestGetPushNotificationToken(request)
            }
        }
    }

    suspend fun isNotificationsEnabled(): Boolean =
        notificationRepository.isNotificationsEnabled(lanmeZoComponent.context())
}
