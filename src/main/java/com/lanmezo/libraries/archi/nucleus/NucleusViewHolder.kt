package com.lanmezo.libraries.archi.nucleus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/** The actions a view holder sends to its interactor. */
fun dispatch(vararg actions: Observable<out Action>): List<Observable<Action>> = actions.map { it.cast(Action::class.java) }

/**
 * Inflates [layoutId] (root [V]) for [rootView]. [buildContentView] adds it to [rootView], renders
 * each state on the main thread and sends the [dispatcher]'s actions to the interactor; [clear]
 * undoes it.
 */
abstract class NucleusViewHolder<V : View, S : Any>(
    private val rootView: ViewGroup,
    layoutId: Int,
    private val interactor: NucleusInteractor<S>,
) {
    @Suppress("UNCHECKED_CAST")
    val contentView: V = LayoutInflater.from(rootView.context).inflate(layoutId, rootView, false) as V

    abstract val render: (S) -> Unit

    open val dispatcher: List<Observable<Action>> = emptyList()

    private val disposables = CompositeDisposable()

    fun <T : View> findViewById(id: Int): T = contentView.findViewById(id)

    open fun buildContentView() {
        rootView.addView(contentView)
        disposables += interactor.state.observeOn(AndroidSchedulers.mainThread()).subscribe { render(it) }
        disposables += Observable.merge(dispatcher).subscribe { interactor.actions.onNext(it) }
    }

    fun clear() {
        disposables.clear()
        rootView.removeView(contentView)
    }
}
