/*
 * Checks that an interactor built from reducer rules folds actions into state and feeds a
 * command's result back in as a new action. Counter adds Add's n to total, and marks loading on
 * Load while mapping its source's value to Loaded. Loaded adds that value and clears loading.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single
import org.junit.Test

class NucleusInteractorTest {

    data class State(val total: Int, val loading: Boolean)
    data class Add(val n: Int) : Action
    object Load : Action
    data class Loaded(val n: Int) : Action
    object Unhandled : Action

    class Counter(private val source: Single<Int>) : NucleusInteractorImpl<State>(State(0, false)) {
        override val reducerConfigurator: NucleusReducerBuilder<State>.() -> Unit = {
            changesState(Add::class) { copy(total = total + it.n) }
            changesBoth(Load::class) { copy(loading = true) to source.map<Action> { n -> Loaded(n) }.asCommand() }
            changesState<Loaded> { copy(total = total + it.n, loading = false) }
        }
    }

    @Test
    fun reducerTurnsActionsIntoStateAndCommandsWhoseResultComesBack() {
        val counter = Counter(Single.just(5))
        // Sent before anyone reads the state: kept for the Nucleus, not lost.
        counter.actions.onNext(Add(2))

        val states = counter.state.test()
        counter.actions.onNext(Unhandled)
        counter.actions.onNext(Load)

        // Add(2) was sent before subscribing, yet it arrives as the first value, not the initial
        // total of 0. Unhandled emits nothing. Load gives (2, true), then the source's 5 comes
        // back as Loaded(5): 2 + 5 = 7.
        states.assertValues(State(2, false), State(2, true), State(7, false))
        counter.clear()
    }
}
