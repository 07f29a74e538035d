package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating that the Spapi server was unable to process the remote command because there
 * wasn't sufficient resources to complete the operation. Once this exception is thrown, it is safe
 * to re-attempt the operation.
 */
public class InsufficientResourcesException extends SpapiException {

    /**
     * Auto-retriable: the operation can be attempted again once resources free up.
     */
    public InsufficientResourcesException() {
        super("Insufficient resources to complete the request.", ErrorResolutionStrategy.AUTO_RETRIABLE);
    }
}
