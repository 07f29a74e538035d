/*
 * Unchecked exception that carries a raw integer status code and puts it in its message.
 */
package com.privario.spapi.err;

public class SpapiStatusException extends RuntimeException {

    private final int mStatus;

    public SpapiStatusException(int status) {
        // For example, status 24 gives the message "Status returned: 24".
        super("Status returned: " + status);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
