/*
 * Stand-in for the crash reporting SDK (com.microsoft.appcenter, not served by any registry here):
 * the callback of an AppCenterFuture.
 */
package com.microsoft.appcenter.utils.async;

public interface AppCenterConsumer<T> {
    void accept(T value);
}
