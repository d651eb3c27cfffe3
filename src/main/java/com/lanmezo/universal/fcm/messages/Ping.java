package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * Payload of the "ping" data message, shown as a notification.
 */
public class Ping {
    @Json(name = "title")
    public String title;

    @Json(name = "message")
    public String message;
}
