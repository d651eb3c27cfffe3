package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * Payload of the "test" data message, the answer to an agent's notification test; shown as a
 * notification.
 */
public class Test {
    @Json(name = "title")
    public String title;

    @Json(name = "message")
    public String message;
}
