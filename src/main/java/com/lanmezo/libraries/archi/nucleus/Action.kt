package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single

/** Something that happened, from the view or from a finished command; reducers turn it into state. */
interface Action

/** A side effect the reducer asks for; the action it ends with is fed back to the reducer. */
interface Command {
    fun execute(): Single<Action>
}

/** The command of a reduction that asks for no side effect. */
object NoCommand : Command {
    override fun execute(): Single<Action> = Single.just(DoNothing)
}

/** An action that is dropped before the reducer. */
object DoNothing : Action

/** The first action every Nucleus reduces, once its initial state is known. */
object Initialization : Action

class AlreadyStartedException : IllegalStateException("Nucleus already started")
