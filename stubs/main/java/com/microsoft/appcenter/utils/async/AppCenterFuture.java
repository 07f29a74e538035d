/*
 * Stand-in for the crash reporting SDK (com.microsoft.appcenter, not served by any registry here):
 * the result of an SDK query. The stand-in answers at once, so the value is always known.
 */
package com.microsoft.appcenter.utils.async;

public final class AppCenterFuture<T> {

    private final T value;

    public AppCenterFuture(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** Hands the value to the consumer. */
    public void thenAccept(AppCenterConsumer<T> consumer) {
        consumer.accept(value);
    }
}
