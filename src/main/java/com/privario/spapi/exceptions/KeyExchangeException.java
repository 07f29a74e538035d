package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating an error establish keys with the Atlas server.
 */
public class KeyExchangeException extends SpapiException {

    /**
     * Non-retriable, so repeating the key exchange without other action is not expected to
     * succeed.
     */
    public KeyExchangeException() {
        super("Unable to exchange keys with the Atlas server.", ErrorResolutionStrategy.NON_RETRIABLE);
    }
}
