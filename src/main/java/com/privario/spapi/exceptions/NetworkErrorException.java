package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating an error has occurred while attempting to set up the Crypto Session.
 */
public class NetworkErrorException extends SpapiException {

    /**
     * Action required rather than auto-retriable; raisePotentialIssue logs this type as a warning
     * only.
     */
    public NetworkErrorException() {
        super("Network error while setting up crypto session.", ErrorResolutionStrategy.ACTION_REQUIRED);
    }
}
