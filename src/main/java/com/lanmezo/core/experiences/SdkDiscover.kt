/*
 * Each factory here builds one optional wrapper through its no-argument constructor by reflection.
 * If construction fails with an Exception, the factory logs an error and returns null instead of
 * throwing. Four factories name their implementation class directly, while the feature factory
 * looks it up by its string name. Callers must handle a null result for every wrapper.
 */
package com.lanmezo.core.experiences

import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.experiences.wrapper.FeatureWrapper
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper
import com.lanmezo.digitalflow.DigitalFlowWrapperImpl
import com.lanmezo.extras.debug.DebugWrapperImpl
import com.lanmezo.login.LoginWrapperImpl
import com.lanmezo.universal.VisualAssistanceWrapperImpl
import timber.log.Timber

internal fun initDebugWrapper(): DebugWrapper? {
    return try {
        val clazz = DebugWrapperImpl::class.java
        val constructor = clazz.getDeclaredConstructor()
        // Makes a private constructor callable; without this, newInstance throws
        // IllegalAccessException, which is caught and yields null.
        constructor.isAccessible = true
        // If the class does not implement DebugWrapper, the cast throws ClassCastException, which
        // also ends in null.
        constructor.newInstance() as DebugWrapper
    } catch (e: Exception) {
        Timber.e("unable to instantiate debug", e)
        null
    }
}

internal fun initDigitalFlow(): DigitalFlowWrapper? {
    return try {
        val clazz = DigitalFlowWrapperImpl::class.java
        val constructor = clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        constructor.newInstance() as DigitalFlowWrapper
    } catch (e: Exception) {
        Timber.e("unable to instantiate digital flow", e)
        null
    }
}

internal fun initFeatureWrapper(): FeatureWrapper? {
    return try {
        // Looked up by name, so when this class is absent at runtime, ClassNotFoundException is
        // caught below and the result is null.
        val clazz = Class.forName("com.lanmezo.agent.FeatureWrapperImpl")
        val constructor = clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        constructor.newInstance() as FeatureWrapper
    } catch (e: Exception) {
        Timber.e("unable to instantiate feature", e)
        null
    }
}

internal fun initLoginWrapper(): LoginWrapper? {
    return try {
        val clazz = LoginWrapperImpl::class.java
        val constructor = clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        constructor.newInstance() as LoginWrapper
    } catch (e: Exception) {
        Timber.e("unable to instantiate Login", e)
        null
    }
}

/**
 * Follows the same steps as the factories above and returns null on any Exception from the lookup,
 * construction or cast.
 */
internal fun initVisualAssistanceWrapper(): VisualAssistanceWrapper? {
    return try {
        val clazz = VisualAssistanceWrapperImpl::class.java
        val constructor = clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        constructor.newInstance() as VisualAssistanceWrapper
    } catch (e: Exception) {
        Timber.e("unable to instantiate visual assistance", e)
        null
    }
}
