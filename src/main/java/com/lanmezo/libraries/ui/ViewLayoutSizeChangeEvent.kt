/*
 * Turns a view's layout callbacks into a stream of size changes. Subscribing on the main thread
 * attaches one listener, which is also the subscription's disposable. On each layout the listener
 * computes width and height from the view's edges, and emits only when either differs from the
 * previous layout's.
 */
package com.lanmezo.libraries.ui

import android.view.View
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/** A layout of [view] that changed its size. */
data class ViewLayoutSizeChangeEvent(val view: View, val width: Int, val height: Int, val oldWidth: Int, val oldHeight: Int)

/** Emits on each layout of [view] that changes its size, from the main thread. */
class ViewLayoutSizeChangeEventObservable(private val view: View) : Observable<ViewLayoutSizeChangeEvent>() {

    override fun subscribeActual(observer: Observer<in ViewLayoutSizeChangeEvent>) {
        // Off the main thread, returns without attaching any listener.
        if (!checkMainThread(observer)) return
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        view.addOnLayoutChangeListener(listener)
    }

    private class Listener(private val view: View, private val observer: Observer<in ViewLayoutSizeChangeEvent>) :
        MainThreadDisposable(), View.OnLayoutChangeListener {

        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Sizes come from edge differences: left 10 and right 110 give width 100, so a move
            // that keeps 100 by 50 emits nothing.
            val width = right - left
            val height = bottom - top
            val oldWidth = oldRight - oldLeft
            val oldHeight = oldBottom - oldTop
            if (!isDisposed && (width != oldWidth || height != oldHeight)) {
                observer.onNext(ViewLayoutSizeChangeEvent(v, width, height, oldWidth, oldHeight))
            }
        }

        override fun onDispose() = view.removeOnLayoutChangeListener(this)
    }
}
