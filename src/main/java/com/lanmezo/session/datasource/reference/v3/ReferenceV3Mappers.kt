/*
 * Translates the v3 JSON enums into the app's Reference types, one constant to one constant. Role
 * and UserRole are non-null receivers with exhaustive when branches, so a new constant fails to
 * compile until it is mapped. CallDistribution, StartupCameraSide and StartupVideoProfile take
 * null for an absent or unrecognised field and give back null.
 */
package com.lanmezo.session.datasource.reference.v3

import com.lanmezo.session.Reference

/**
 * The bar button names match on both sides, for example Role.OpenChat gives
 * Reference.Button.OpenChat.
 */
fun Role.toButton(): Reference.Button = when (this) {
    Role.EraseDrawing -> Reference.Button.EraseDrawing
    Role.HangupCall -> Reference.Button.HangupCall
    Role.OpenChat -> Reference.Button.OpenChat
    Role.PauseCamera -> Reference.Button.PauseCamera
    Role.ShareMedia -> Reference.Button.ShareMedia
    Role.StartCamera -> Reference.Button.StartCamera
    Role.StartMicro -> Reference.Button.StartMicro
    Role.StartScreencast -> Reference.Button.StartScreencast
    Role.StartTorch -> Reference.Button.StartTorch
    Role.SwitchCamera -> Reference.Button.SwitchCamera
    Role.SwitchSpeaker -> Reference.Button.SwitchSpeaker
}

/**
 * null covers both a field absent from the JSON and a string Gson did not recognise.
 */
fun CallDistribution?.toCallDistribution(): Reference.CallDistribution? = when (this) {
    CallDistribution.Acd -> Reference.CallDistribution.Acd
    CallDistribution.Direct -> Reference.CallDistribution.Direct
    CallDistribution.Code -> Reference.CallDistribution.Code
    null -> null
}

fun StartupCameraSide?.toCameraSide(): Reference.CameraSide? = when (this) {
    StartupCameraSide.Front -> Reference.CameraSide.Front
    StartupCameraSide.Back -> Reference.CameraSide.Back
    null -> null
}

fun StartupVideoProfile?.toVideoProfile(): Reference.VideoProfile? = when (this) {
    StartupVideoProfile.Sd -> Reference.VideoProfile.Sd
    StartupVideoProfile.Md -> Reference.VideoProfile.Md
    null -> null
}

fun UserRole.toUserRole(): Reference.UserRole = when (this) {
    UserRole.Guest -> Reference.UserRole.Guest
    UserRole.Attendee -> Reference.UserRole.Attendee
}
