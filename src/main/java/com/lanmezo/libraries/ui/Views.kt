/*
 * Extension helpers for Android views: visibility toggles, alpha fades, layout callbacks and a
 * main-thread guard for RxJava observers. show and hide run a fade, with a consumer lambda
 * deciding how visibility changes, and reveal picks between them; JvmName exposes these to Java as
 * static methods of Views.
 */
@file:JvmName("Views")

package com.lanmezo.libraries.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CheckResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Off the main looper it sends the observer an empty Disposable, then an IllegalStateException,
 * and returns false; onSubscribe must come before onError under the RxJava observer contract.
 */
fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposable.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}

/**
 * Sets a generated view id on this view so it can be used for reference in layout nodes.
 *
 * @return this view
 */
fun <V : View> V.generateAndSetId(): V {
    this.id = View.generateViewId()
    return this
}

fun View.hide(duration: Long, consumer: (view: View, shown: Boolean) -> Unit = { v, _ -> v.visibility = View.GONE }) {
    // Skips views already transparent or not VISIBLE; otherwise fades alpha to 0 and hands the
    // consumer, with shown=false, to the listener, so by default the view ends GONE.
    if (this.alpha != 0f && this.visibility == View.VISIBLE) {
        this.animate()
                .setListener(AnimatorCompletionListener { consumer(this, false) })
                .alpha(0f)
                .setDuration(duration)
    }
}

@CheckResult
fun View.layoutSizeChangedEvents(): Observable<ViewLayoutSizeChangeEvent> = ViewLayoutSizeChangeEventObservable(this)

fun View.onFirstLayout(runnable: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // Here this is the listener, and removing it first makes runnable fire on the first global
        // layout only.
        override fun onGlobalLayout() {
            removeOnGlobalLayoutListenerCompat(this)
            runnable.invoke()
        }
    })
}

fun View.removeFromParent() = (parent as? ViewGroup)?.removeView(this)

fun View.removeOnGlobalLayoutListenerCompat(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    viewTreeObserver.removeOnGlobalLayoutListener(listener)
}

/**
 * The default consumer makes the view visible through show(0) when showing, and sets GONE after a
 * hide.
 */
fun View.reveal(shown: Boolean, duration: Long, consumer: (view: View, shown: Boolean) -> Unit = { v, shown -> if (shown) v.show(0) else { v.visibility = View.GONE } }) =
        if (shown) show(duration, consumer) else hide(duration, consumer)

@JvmOverloads
fun View.setInvisible(invisible: Boolean, changeAlpha: Boolean = false): View {
    // INVISIBLE keeps the view's layout space, unlike the GONE used by setVisible.
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    if (changeAlpha) {
        alpha = if (invisible) 0f else 1f
    }
    return this
}

@JvmOverloads
fun View.setVisible(visible: Boolean, changeAlpha: Boolean = false): View {
    visibility = if (visible) View.VISIBLE else View.GONE
    if (changeAlpha) {
        alpha = if (visible) 1f else 0f
    }
    return this
}

fun View.show(duration: Long, consumer: (view: View, shown: Boolean) -> Unit = { v, _ -> v.visibility = View.VISIBLE }) {
    if (this.alpha != 1f || this.visibility != View.VISIBLE) {
        // The consumer runs before the fade so the view is visible while alpha rises; clearing the
        // listener keeps a consumer set by hide off this animation.
        consumer(this, true)
        this.animate().setListener(null).alpha(1f).setDuration(duration)
    }
}

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/**
 * True maps to INVISIBLE, the opposite sense of toVisibility.
 */
fun Boolean.toInvisibility(): Int = if (this) View.INVISIBLE else View.VISIBLE
