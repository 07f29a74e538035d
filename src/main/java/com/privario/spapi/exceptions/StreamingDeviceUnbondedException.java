package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * Exception indicating that the streaming device was un-bonded and should be explicitly re-bonded or forgotten...
 */
public class StreamingDeviceUnbondedException extends SpapiException {

    /**
     * Non-retriable; recovery needs an explicit re-bond or forget of the device.
     */
    public StreamingDeviceUnbondedException() {
        super("Streaming device was un-bonded and should be explicitly re-bonded or forgotten...",
                ErrorResolutionStrategy.NON_RETRIABLE);
    }
}
