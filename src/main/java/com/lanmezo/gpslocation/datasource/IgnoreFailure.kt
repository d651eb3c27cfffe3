package com.lanmezo.gpslocation.datasource

/** Default failure handler that ignores the exception. */
internal object IgnoreFailure : Function1<Exception, Unit> {
    /**
     * Swallows the exception so callers that pass no handler neither crash nor log.
     */
    override fun invoke(it: Exception) {}
}
