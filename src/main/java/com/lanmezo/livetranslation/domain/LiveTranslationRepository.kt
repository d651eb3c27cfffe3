/*
 * Supplies the available languages as one asynchronous result, or an error.
 */
package com.lanmezo.livetranslation.domain

import io.reactivex.rxjava3.core.Single

interface LiveTranslationRepository {
    fun fetchLanguages(): Single<List<Language>>
}
