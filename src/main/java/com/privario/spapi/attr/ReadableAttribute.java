package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * Defines readable capability for a SPAPI value.
 *
 * @param <V> The value type.
 */
public interface ReadableAttribute<V> {

    /**
     * Reads the SPAPI value from the device.
     *
     * @return The Single instance.
     */
    @NonNull
    Single<V> read();
}
