package com.lanmezo.libraries.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

fun isSome(optional: Optional<*>): Boolean = optional.isPresent

/** The present values, unwrapped; empty ones are dropped. */
fun <T : Any> Observable<Optional<T>>.filterIfPresent(): Observable<T> = filter(::isSome).map { it.value!! }

/** Hands each value on to [observer] (a subject, most often), without its end or error. */
fun <T : Any> Observable<out T>.relay(observer: Observer<in T>): Disposable =
    subscribe({ forwardValue(observer, it) }, ::onSubscriptionError)

fun <T : Any> forwardValue(observer: Observer<in T>, value: T) = observer.onNext(value)

fun <T : Any> forwardResult(observer: Observer<in T>, value: T) = observer.onNext(value)

fun <T : Any> forwardEvent(observer: Observer<in T>, value: T) = observer.onNext(value)

fun onSubscriptionError(throwable: Throwable) = Timber.e(throwable, "Subscription error")

fun onReportedError(throwable: Throwable) = Timber.w(throwable, "Reported error")

fun onFailure(throwable: Throwable) = Timber.e(throwable, "Failure")
