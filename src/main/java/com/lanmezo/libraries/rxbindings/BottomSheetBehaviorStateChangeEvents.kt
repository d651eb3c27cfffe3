/*
 * Adapts a bottom sheet's state callback to an Observable. Each subscription creates its own
 * callback, hands the observer a disposable, then registers the callback. Every state change
 * becomes one event carrying the new state int. Disposing removes only that subscription's
 * callback, so other subscribers' callbacks stay in place.
 */
package com.lanmezo.libraries.rxbindings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

data class BottomSheetBehaviorStateChangeEvent(val newState: Int)

/** Emits each new state of this bottom sheet. */
fun BottomSheetBehavior<*>.stateChangeEvents(): Observable<BottomSheetBehaviorStateChangeEvent> =
    object : Observable<BottomSheetBehaviorStateChangeEvent>() {
        override fun subscribeActual(observer: Observer<in BottomSheetBehaviorStateChangeEvent>) {
            val callback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) =
                    observer.onNext(BottomSheetBehaviorStateChangeEvent(newState))

                // Slide offsets are dropped; only state changes emit.
                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            }
            observer.onSubscribe(object : MainThreadDisposable() {
                override fun onDispose() = removeBottomSheetCallback(callback)
            })
            addBottomSheetCallback(callback)
        }
    }
