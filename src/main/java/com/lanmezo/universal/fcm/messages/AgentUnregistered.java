package com.lanmezo.universal.fcm.messages;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmezo.universal.agent.Agent;
import com.squareup.moshi.Json;

/**
 * Payload of the "agent-unregistered" data message: the platform signed this agent out.
 */
public class AgentUnregistered {
    @Json(name = "login")
    String login;

    public boolean relatesTo(@NonNull Agent agent) {
        return TextUtils.equals(login, agent.login());
    }
}
