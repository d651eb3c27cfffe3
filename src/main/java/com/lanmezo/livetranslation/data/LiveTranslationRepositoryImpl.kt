/*
 * Fetches the languages over the network from the bound URL.
 */
package com.lanmezo.livetranslation.data

import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationRepository
import io.reactivex.rxjava3.core.Single

internal class LiveTranslationRepositoryImpl(
    private val api: API,
    private val url: LiveTranslationAPI.LiveTranslationLanguagesUrl
) : LiveTranslationRepository {

    /**
     * Maps each entry's attributes to a Language of tag and name, keeping their order; empty data
     * gives an empty list.
     */
    override fun fetchLanguages(): Single<List<Language>> =
        api.fetchLanguages(url.url).map { list -> list.data.map { Language(it.attributes.tag, it.attributes.name) } }
}
