/*
 * Settings loading as a state machine. Actions go in through the actions observer and states come
 * out of state. Start triggers a fetch that ends in Ready or Failure.
 */
package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.libraries.archi.nucleus.Action
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal interface SettingsInteractor {

    val actions: Observer<Action>

    val state: Observable<State>

    fun clear()

    /**
     * Fetches the settings.
     */
    object Start : Action

    /**
     * Ready holds the fetched resource list, and Failure holds the error the fetch raised.
     */
    sealed class State {
        object Loading : State()
        data class Ready(val settings: List<Setting>) : State()
        data class Failure(val throwable: Throwable) : State()
    }
}
