/*
 * Gson writes and reads each constant as the string in its @SerializedName. For a string that
 * matches no constant, Gson sets the field to null, and the nullable mapper receivers in
 * ReferenceV3Mappers pass that null on.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

// The values of the reference v3 API's enumerated fields, as they travel in JSON.

enum class Type { @SerializedName("references") References }

enum class Reason { @SerializedName("startup") Startup, @SerializedName("switch") Switch }

enum class UserRole { @SerializedName("guest") Guest, @SerializedName("attendee") Attendee }

/**
 * Maps one-to-one onto Reference.CallDistribution in toCallDistribution.
 */
enum class CallDistribution { @SerializedName("acd") Acd, @SerializedName("direct") Direct, @SerializedName("code") Code }

enum class StartupCameraSide { @SerializedName("front") Front, @SerializedName("back") Back }

/**
 * sd and md are the only profiles; any other string reads as null.
 */
enum class StartupVideoProfile { @SerializedName("sd") Sd, @SerializedName("md") Md }

enum class SurveyMode { @SerializedName("none") None, @SerializedName("manual") Manual, @SerializedName("auto") Auto }

/**
 * The JSON strings are the constant names with a lower-case first letter.
 */
enum class CustomizationName {
    @SerializedName("acdExternal") AcdExternal,
    @SerializedName("pluginShareOverlayDisabled") PluginShareOverlayDisabled,
    @SerializedName("rtccLocalUdpDisabled") RtccLocalUdpDisabled,
    @SerializedName("rtccUsapTurnDisabled") RtccUsapTurnDisabled,
    @SerializedName("sslPlugin") SslPlugin,
}

/** A bar button's role. */
enum class Role {
    /**
     * toButton has a branch for every Role, so a new constant stops compiling there until it is
     * mapped.
     */
    @SerializedName("eraseDrawing") EraseDrawing,
    @SerializedName("hangupCall") HangupCall,
    @SerializedName("openChat") OpenChat,
    @SerializedName("pauseCamera") PauseCamera,
    @SerializedName("shareMedia") ShareMedia,
    @SerializedName("startCamera") StartCamera,
    @SerializedName("startMicro") StartMicro,
    @SerializedName("startScreencast") StartScreencast,
    @SerializedName("startTorch") StartTorch,
    @SerializedName("switchCamera") SwitchCamera,
    @SerializedName("switchSpeaker") SwitchSpeaker,
}
