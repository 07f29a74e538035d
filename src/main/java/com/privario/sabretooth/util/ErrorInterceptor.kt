package com.privario.sabretooth.util

/**
 * Allows errors to be intercepted before they are passed on.
 */
public interface ErrorInterceptor {
    /**
     * @param throwable The [Throwable] that occurred.
     * @return true if the error was consumed.
     */
    public fun interceptError(throwable: Throwable?): Boolean
}
