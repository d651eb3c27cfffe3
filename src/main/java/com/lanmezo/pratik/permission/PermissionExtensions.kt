/*
 * Keeps, for each activity or fragment, the permission result launcher registered at creation and
 * the tag of its latest request, in weak-keyed maps so entries go once the host is collected.
 * registerForPermissions stores the launcher. requestPermissions stores the tag, converts each
 * Permission to its manifest string and launches. The launcher's result map is then turned into
 * PermissionResult values and handed to the callback with the stored tag.
 */
package com.lanmezo.pratik.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import java.util.WeakHashMap

/**
 * Keyed by host instance, so registering again replaces that host's launcher.
 */
private val permissionsRequesters = WeakHashMap<Any, ActivityResultLauncher<Array<String>>>()
/**
 * Holds one tag per host, overwritten by each new request.
 */
private val permissionsTag = WeakHashMap<Any, String?>()

/**
 * For [CAMERA granted, LOCATION denied], deniedPermissions gives [LOCATION], so this is false; an
 * empty list counts as all granted.
 */
fun List<PermissionResult>.areAllPermissionsGranted() = deniedPermissions().isEmpty()
fun List<PermissionResult>.deniedPermissions() = filter { !it.isGranted }.map { it.permission }

/**
 * Call this on [Lifecycle.Event.ON_CREATE] event of your [AppCompatActivity] in order to register to the result
 * of your permission requests.
 */
@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun AppCompatActivity.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {
    // The Activity Result API requires registration before the host is started, hence the
    // ON_CREATE timing.
    permissionsRequesters[this] = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        forwardActivityPermissionResult(callback, this, it)
    }
}

private fun request(permissions: List<Permission>, permissionsRequester: ActivityResultLauncher<Array<String>>?) {
    // Throws IllegalStateException when this host never registered a launcher.
    checkNotNull(permissionsRequester){"registerForPermissions must first be called, to be able to request permissions"}
    permissionsRequester.launch(permissions.map { it.toManifestPermission() }.toTypedArray())
}


fun Fragment.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}

fun AppCompatActivity.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}

/**
 * Call this on [Lifecycle.Event.ON_CREATE] event of your [Fragment] in order to register to the result
 * of your permission requests.
 */
@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun Fragment.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {
    permissionsRequesters[this] = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        forwardFragmentPermissionResult(callback, this, it)
    }
}

fun forwardActivityPermissionResult(callback: (List<PermissionResult>, String?) -> Unit, activity: AppCompatActivity, results: Map<String, Boolean>) =
    callback(toPermissionResults(results), permissionsTag[activity])

fun forwardFragmentPermissionResult(callback: (List<PermissionResult>, String?) -> Unit, fragment: Fragment, results: Map<String, Boolean>) =
    callback(toPermissionResults(results), permissionsTag[fragment])
