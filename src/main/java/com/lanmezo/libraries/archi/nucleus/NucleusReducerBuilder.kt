package com.lanmezo.libraries.archi.nucleus

import kotlin.reflect.KClass

/**
 * Builds a Nucleus reducer from one rule per action class (the exact class). An action with no
 * rule keeps the state and asks for no command.
 */
class NucleusReducerBuilder<S : Any> {

    private val rules = mutableMapOf<KClass<*>, (S, Action) -> Pair<S, Command>>()

    @Suppress("UNCHECKED_CAST")
    fun <A : Action> changesBoth(action: KClass<A>, reducer: S.(A) -> Pair<S, Command>) {
        rules[action] = { state, a -> state.reducer(a as A) }
    }

    fun <A : Action> changesState(action: KClass<A>, reducer: S.(A) -> S) =
        changesBoth(action) { reducer(it) to NoCommand }

    inline fun <reified A : Action> changesState(noinline reducer: S.(A) -> S) = changesState(A::class, reducer)

    fun <A : Action> changesCommand(action: KClass<A>, command: S.(A) -> Command) =
        changesBoth(action) { this to command(it) }

    fun <A : Action> executesSimpleCommand(action: KClass<A>, function: S.(A) -> Unit) =
        changesCommand(action) { simpleCommand { function(it) } }

    fun build(): (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command> = { _, (state, _), action ->
        rules[action::class]?.invoke(state, action) ?: (state to NoCommand)
    }
}
