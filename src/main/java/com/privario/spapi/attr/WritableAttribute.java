package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import io.reactivex.Completable;

/**
 * Interface indicating that a {@link SpapiAttribute} supports writing a value.
 *
 * @param <V> the attribute's value type
 */
public interface WritableAttribute<V> {

    /**
     * Writes a new value of the given attribute to the connected device.
     *
     * @param value new attribute value
     * @return completable indicating if the value was successfully written to the connected device
     */
    @NonNull
    Completable write(@NonNull V value);
}
