package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating that the device was not able to establish a bond.
 */
public class UnableToEstablishBondException extends SpapiException {

    /**
     * The message says "verify" although this type is about establishing a bond.
     */
    public UnableToEstablishBondException() {
        super("Unable to verify bond...", ErrorResolutionStrategy.NON_RETRIABLE);
    }
}
