/*
 * SpapiException with a caller-chosen message and resolution strategy; raisePotentialIssue logs it
 * as a warning without raising an issue.
 */
package com.privario.spapi.exceptions;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

public class TransportException extends SpapiException {

    public TransportException(@NonNull String message, @NonNull ErrorResolutionStrategy resolution) {
        super(message, resolution);
    }
}
