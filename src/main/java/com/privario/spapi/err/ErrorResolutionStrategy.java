package com.privario.spapi.err;

/**
 * Represents the resolution strategy for an error (internal or external).
 */

public enum ErrorResolutionStrategy {

    /**
     * Error resolution is unknown or unspecified
     */
    UNKNOWN,
    /**
     * Error is non-retriable
     */
    NON_RETRIABLE,
    /**
     * Error is retriable and can be resolved automatically
     */
    AUTO_RETRIABLE,
    /**
     * Error is retriable but requires user intervention to resolve
     */
    ACTION_REQUIRED

}
