package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating that the attribute exclusion period was violated by the operation. Once this
 * exception is thrown, it is safe to re-attempt the operation.
 */
public class AttributeExclusionPeriodViolationException extends SpapiException {

    /**
     * Carries the auto-retriable strategy, so callers that act on the resolution strategy may
     * retry without user action.
     */
    public AttributeExclusionPeriodViolationException() {
        super("Attribute exclusion period violation exception.", ErrorResolutionStrategy.AUTO_RETRIABLE);
    }
}
