package com.lanmezo.pratik.permission

import android.Manifest

enum class Permission(private val manifestPermission: String) {
    Camera(Manifest.permission.CAMERA),
    RecordAudio(Manifest.permission.RECORD_AUDIO),
    ReadExternalStorage(Manifest.permission.READ_EXTERNAL_STORAGE),
    AccessFineLocation(Manifest.permission.ACCESS_FINE_LOCATION);

    fun toManifestPermission() = manifestPermission
}

/** The results of a request, by manifest permission; permissions this enum lacks are left out. */
fun toPermissionResults(results: Map<String, Boolean>): List<PermissionResult> = results.mapNotNull { (name, granted) ->
    Permission.values().firstOrNull { it.toManifestPermission() == name }?.let { PermissionResult(it, granted) }
}
