/*
 * Turns the repository's language fetch into a Command that runs on the io scheduler and reports
 * the outcome as an Action.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class FetchLanguages(
    private val repository: LiveTranslationRepository
) : Command {

    override fun execute(): Single<Action> {
        // onErrorReturn turns any error into a failure Action, so the Single never errors.
        return repository.fetchLanguages().subscribeOn(Schedulers.io())
            .map<Action> { LiveTranslationInteractorImpl.FetchLanguagesSuccess(it) }
            .onErrorReturn { LiveTranslationInteractorImpl.FetchLanguagesFailure(it) }
    }
}
