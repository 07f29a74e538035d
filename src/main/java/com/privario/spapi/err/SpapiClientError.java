package com.privario.spapi.err;

/**
 * Exception thrown on a critical transport connection error.
 */

public class SpapiClientError extends RuntimeException {

    /**
     * Takes no arguments, so every instance carries the same fixed message.
     */
    public SpapiClientError() {
        super("Critical transport connection error");
    }

}
