/*
 * Retrofit service that fetches the language list from a URL given per call.
 */
package com.lanmezo.livetranslation.data

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Url

internal interface API {
    @GET
    fun fetchLanguages(@Url url: String): Single<LanguageListEntity>
}
