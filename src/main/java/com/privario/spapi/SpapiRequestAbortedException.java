/*
 * Separate SpapiException type that callers can catch on its own; it carries only a message and a
 * resolution strategy.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;

import com.privario.spapi.err.ErrorResolutionStrategy;

public class SpapiRequestAbortedException extends SpapiException {

    public SpapiRequestAbortedException(@NonNull String message, @NonNull ErrorResolutionStrategy resolutionStrategy) {
        super(message, resolutionStrategy);
    }
}
