/*
 * Wraps either a Single of actions or a side-effecting function as a Command whose execution
 * yields the next Action.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single

fun <A : Action> Single<A>.asCommand() = object : Command {
    override fun execute(): Single<Action> = cast(Action::class.java)
}

fun simpleCommand(nextAction: Action = DoNothing, function: () -> Unit) = object : Command {
    override fun execute() = Single.fromCallable { function(); nextAction }
}
