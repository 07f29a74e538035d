package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating that the operation exclusion period was violated by the operation. Once this
 * exception is thrown, it is safe to re-attempt the operation.
 */
public class OperationExclusionPeriodViolationException extends SpapiException {

    /**
     * Auto-retriable, matching the attribute exclusion period exception.
     */
    public OperationExclusionPeriodViolationException() {
        super("Operation exclusion period violation exception.", ErrorResolutionStrategy.AUTO_RETRIABLE);
    }
}
