/*
 * Declares a file-private constant for the platform string "android".
 */
@file:JvmName("SystemInfoRepositoryKt")

package com.lanmezo.systeminfo.lib

private const val Platform = "android"
