package com.lanmezo.pratik.mappers

import android.os.Bundle
import com.lanmezo.pratik.PushNotificationPayload

/** The payload of a tapped notification's extras, null unless url, urlHash and sessionId are all there. */
fun Bundle?.toPushNotificationPayload(): PushNotificationPayload? {
    val url = this?.getString("url") ?: return null
    val urlHash = getString("urlHash") ?: return null
    val sessionId = getString("sessionId") ?: return null
    return PushNotificationPayload(url, urlHash, sessionId)
}
