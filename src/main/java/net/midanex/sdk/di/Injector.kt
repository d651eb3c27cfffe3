package net.midanex.sdk.di

/**
 * The engine's Dagger graph, built on first use.
 */
val rtccComponent: RtccComponent by lazy { DaggerRtccComponent.create() }
