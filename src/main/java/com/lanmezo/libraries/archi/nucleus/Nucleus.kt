/*
 * Runs a state loop in which view actions and command results are merged and prefixed with
 * Initialization. The reducer folds these actions into (state, command) pairs, starting from the
 * first value of the initial state. Distinct states are published through state. Any command other
 * than NoCommand is executed, and the action it emits is fed back into the loop. Nothing flows
 * until start connects the actions and the store, which init does when autoStart is true.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject

class Nucleus<S : Any>(initialState: Single<S>,
                 viewActions: Observable<Action>,
                 reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
                 reducerHook: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
                 autoStart: Boolean = true) {

    constructor(initialState: S,
                viewActions: Observable<Action>,
                reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
                hookReducer: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
                autoStart: Boolean = true)
            : this(Single.just(initialState), viewActions, reducer, hookReducer, autoStart)

    // firstOrError keeps only the first emitted state; an empty source makes the store fail.
    constructor(initialState: Observable<S>,
                viewActions: Observable<Action>,
                reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
                hookReducer: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
                autoStart: Boolean = true)
            : this(initialState.firstOrError(), viewActions, reducer, hookReducer, autoStart)

    private var isStarted = false

    private val disposables = CompositeDisposable()
    private val cmdActions = PublishSubject.create<Action>()

    // replay buffers every action, so the store still receives Initialization and earlier actions
    // even though it subscribes only after initialState resolves.
    private val actions = Observable.merge(viewActions, cmdActions)
            .startWith(Single.just(Initialization))
            .replay()

    // publish shares one scan between the state and command pipelines. Without it, the reducer,
    // hook and commands would run once per subscriber.
    private val store = initialState
            .flatMapObservable { scanActions(this, reducer, reducerHook, it) }
            .publish()

    // autoConnect(0) subscribes to the store during construction, before start connects it, so no
    // state is missed.
    val state: Observable<S> = store
            .map { it.first }
            .distinctUntilChanged()
            .replay(1) // Replays the latest state to late subscribers.
            .autoConnect(0) { disposables.add(it) }

    init {
        // The NoCommand filter runs before distinctUntilChanged, so C, NoCommand, C runs C only
        // once.
        disposables += store.map(::secondOfPair)
                .filter(::isNotNoCommand)
                .distinctUntilChanged()
                .flatMapSingle(::executeCommand)
                .subscribe(cmdActions::onNext)

        if (autoStart) start()
    }

    fun clear() = disposables.clear()

    fun start() {
        // Connecting twice would duplicate the streams, so a second call throws.
        if (isStarted) throw AlreadyStartedException()
        disposables += actions.connect()
        disposables += store.connect()
        isStarted = true
    }

    private companion object {

        private fun secondOfPair(pair: Pair<Any?, Command>) = pair.second

        private fun isNotNoCommand(cmd: Command) = cmd != NoCommand

        /**
         * DoNothing, which simpleCommand emits by default, never reaches the reducer.
         */
        private fun isNotDoNothing(action: Action) = action !is DoNothing

        fun <S : Any> scanActions(nucleus: Nucleus<S>,
                            reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
                            hookReducer: (S, Command, Action, S, Command) -> Unit,
                            initialState: S) = nucleus.actions
                .filter(::isNotDoNothing)
                .scan<Pair<S, Command>>(initialState to NoCommand) { (state, command), action ->
                    val (state_, command_) = reducer(nucleus, (state to command), action)
                    // The hook sees the pair before and after each reduction.
                    hookReducer(state, command, action, state_, command_)
                    state_ to command_
                }

        fun executeCommand(cmd: Command) = cmd.execute()
    }
}
