package com.privario.spapi;

import androidx.annotation.NonNull;

import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * An exception which is thrown from the SpapiClient.
 * Indicating that the call should be attempted again after
 * authorising the app.
 */

public class SpapiAuthException extends SpapiException {

    /**
     * Construct a Spapi exception
     *
     * @param message Exception message
     * @param errorResolutionStrategy How the error may be resolved
     */
    public SpapiAuthException(@NonNull String message, @NonNull ErrorResolutionStrategy errorResolutionStrategy) {
        // Carries the same resolution strategy as its parent, so callers can retry after
        // authorising the app.
        super(message, errorResolutionStrategy);
    }
}
