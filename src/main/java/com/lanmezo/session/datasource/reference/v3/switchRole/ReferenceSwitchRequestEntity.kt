/*
 * Builds the Gson request body for a role switch. create nests the given UserRole in Attributes
 * inside Data, and the constant type and reason fields fill in the rest when the object is
 * serialized.
 */
package com.lanmezo.session.datasource.reference.v3.switchRole

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.Reason
import com.lanmezo.session.datasource.reference.v3.Type
import com.lanmezo.session.datasource.reference.v3.UserRole

data class ReferenceSwitchRequestEntity(
    @SerializedName(value = "data")
    val data: Data
) {
    data class Data(
        @SerializedName(value = "attributes") val attributes: Attributes
    ) {
        /**
         * Every instance carries Type.References, and this value plays no part in equality or
         * copy.
         */
        @SerializedName(value = "type")
        val type = Type.References

        data class Attributes(
            @SerializedName(value = "userRole") val userRole: UserRole
        ) {
            /**
             * This field has no SerializedName, so its JSON key follows the field name under the
             * Gson naming policy in use.
             */
            val reason = Reason.Switch
        }
    }

    companion object {
        /**
         * The role is passed through unchanged.
         */
        fun create(userRole: UserRole) : ReferenceSwitchRequestEntity = ReferenceSwitchRequestEntity(
            Data(
                attributes = Data.Attributes(userRole)
            )
        )
    }
}
