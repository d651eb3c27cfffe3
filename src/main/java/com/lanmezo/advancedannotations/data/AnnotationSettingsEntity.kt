/*
 * Gson-decoded wrapper for the settings list read from "res".
 */
package com.lanmezo.advancedannotations.data

import com.google.gson.annotations.SerializedName

internal data class AnnotationSettingsEntity(@SerializedName("res") val settings: List<SettingEntity>)
