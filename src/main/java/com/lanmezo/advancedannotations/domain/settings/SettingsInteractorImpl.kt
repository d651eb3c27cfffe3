/*
 * Drives settings loading through a Nucleus reducer fed by a PublishSubject of actions. The
 * fetch's outcome comes back as a private Loaded or Failed action, which the reducer turns into
 * the next state.
 */
package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor.Start
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor.State
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import com.lanmezo.libraries.archi.nucleus.NoCommand
import com.lanmezo.libraries.archi.nucleus.Nucleus
import com.lanmezo.libraries.archi.nucleus.asCommand
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Start fetches the settings from the repository; the result becomes Ready or Failure.
 */
internal class SettingsInteractorImpl(private val repository: AdvancedAnnotationsRepository) : SettingsInteractor {

    /**
     * Loaded and Failed are private, so only this class's fetch command can produce Ready or
     * Failure.
     */
    private data class Loaded(val settings: List<Setting>) : Action

    private data class Failed(val throwable: Throwable) : Action

    /**
     * Exposed as the actions observer. Start and the fetch results all pass through this one
     * subject.
     */
    override val actions: Subject<Action> = PublishSubject.create()

    /**
     * Starts in Loading, and every action is routed through reduce.
     */
    private val nucleus = Nucleus<State>(State.Loading, actions, ::reduce)

    override val state: Observable<State> = nucleus.state

    override fun clear() = nucleus.clear()

    private fun reduce(nucleus: Nucleus<State>, current: Pair<State, Command>, action: Action): Pair<State, Command> =
        when (action) {
            // Start moves to Loading and returns the fetch as a command. onErrorReturn turns an
            // error into a Failed action instead of an error signal. For example, a fetch emitting
            // [a, b] yields Loaded([a, b]), then Ready([a, b]). A second Start fetches again.
            Start -> State.Loading to repository.fetchSettings()
                .map<Action> { Loaded(it) }
                .onErrorReturn { Failed(it) }
                .asCommand()
            is Loaded -> State.Ready(action.settings) to NoCommand
            is Failed -> State.Failure(action.throwable) to NoCommand
            else -> current.first to NoCommand
        }
}
