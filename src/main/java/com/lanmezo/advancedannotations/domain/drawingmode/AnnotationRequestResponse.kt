/*
 * Gson-mapped message holding a drawing mode name and optional parameters. The JSON key "type"
 * maps to resourceId, and any parameter may be null.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.google.gson.annotations.SerializedName

internal data class AnnotationRequestResponse(
    @SerializedName("mode") val mode: String,
    @SerializedName("params") val params: Parameters?
) {

    data class Parameters(@SerializedName("color") val color: String?,
                          @SerializedName("type") val resourceId: Int?,
                          @SerializedName("scale") val scale: Int?)
}
