/*
 * Pairs a requested permission with whether it was granted.
 */
package com.lanmezo.pratik.permission

data class PermissionResult(val permission: Permission, val isGranted: Boolean)
