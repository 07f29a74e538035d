/*
 * Reports a failed bond check as a non-retriable SpapiException, optionally carrying a Reason that
 * is also written into the message.
 */
package com.privario.spapi.exceptions;

import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

import java.util.Locale;

/**
 * Exception indicating that the device was not able to verify a bond.
 */
public class UnableToVerifyBondException extends SpapiException {

    private final Reason mReason;

    public UnableToVerifyBondException() {
        super("Unable to verify bond...", ErrorResolutionStrategy.NON_RETRIABLE);
        // Defaults to Unknown so getReason has a value when no cause was given.
        mReason = Reason.Unknown;
    }

    public UnableToVerifyBondException(Reason reason) {
        // The enum name fills %s, giving for example "Unable to verify bond
        // (FailedToReceiveNotificationCallback) ...", with Locale.US fixing the formatting.
        super(String.format(Locale.US, "Unable to verify bond (%s) ...", reason),
                ErrorResolutionStrategy.NON_RETRIABLE);
        mReason = reason;
    }


    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        Unknown,
        FailedToReceiveNotificationCallback,
    }
}
