package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.UnicastSubject

/** The state of a feature and the way in for its actions. */
interface NucleusInteractor<S : Any> {
    val state: Observable<S>
    val actions: Subject<Action>
}

/**
 * A [Nucleus] whose reducer is written by [reducerConfigurator]. The Nucleus starts on the first
 * read of [state], once the subclass is built; actions sent before are kept for it.
 */
abstract class NucleusInteractorImpl<S : Any>(private val initialState: Observable<S>) : NucleusInteractor<S> {

    constructor(default: S) : this(Observable.just(default))

    final override val actions: Subject<Action> = UnicastSubject.create<Action>().toSerialized()

    val disposables = CompositeDisposable()

    abstract val reducerConfigurator: NucleusReducerBuilder<S>.() -> Unit

    private val nucleus by lazy {
        Nucleus<S>(initialState, actions, NucleusReducerBuilder<S>().apply(reducerConfigurator).build())
            .also { disposables.add(Disposable.fromAction(it::clear)) }
    }

    override val state: Observable<S>
        get() = nucleus.state

    fun clear() = disposables.clear()
}
