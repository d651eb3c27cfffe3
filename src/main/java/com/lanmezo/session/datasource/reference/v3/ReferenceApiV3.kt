/*
 * Retrofit declarations for the v3 references path: POST creates a reference from a startup body,
 * and PATCH on the same path switches role under an external authorization header.
 */
package com.lanmezo.session.datasource.reference.v3

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupRequestEntity
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupResponseEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchRequestEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchResponseEntity

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST

internal interface ReferenceApiV3 {

    /**
     * Sent without an authorization header; the returned Call does nothing until it is executed or
     * enqueued.
     */
    @POST("v3/references")
    fun getReference(@Body body: ReferenceStartupRequestEntity): Call<ReferenceStartupResponseEntity>

    /**
     * The header name is LanmeZoHeaders.Authorization.Key, and Retrofit's default header
     * conversion turns External into its value with toString.
     */
    @PATCH("v3/references")
    fun switchRole(
        @Header(LanmeZoHeaders.Authorization.Key) authorization: LanmeZoHeaders.Authorization.External,
        @Body entity: ReferenceSwitchRequestEntity,
    ): Call<ReferenceSwitchResponseEntity>
}
