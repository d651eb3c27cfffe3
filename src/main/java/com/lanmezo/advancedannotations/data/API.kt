/*
 * Performs an HTTP GET on a full URL given per call and emits the parsed settings entity once.
 */
package com.lanmezo.advancedannotations.data

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Url

internal interface API {
    @GET
    fun fetchSettings(@Url url: String): Single<AnnotationSettingsEntity>
}
