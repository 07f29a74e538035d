package com.privario.spapi;

import com.privario.spapi.err.ErrorResolutionStrategy;

/**
 * An exception that is thrown when SPAPI encountered an error with the crypto library.
 */
public class SpapiCryptoException extends SpapiException {

    private int mErrorCode;

    private SpapiCryptoError mSpapiCryptoError;

    /**
     * Constructs an instance of SpapiCryptoException with a specified error code.
     *
     * @param errorCode specified error code
     */
    public SpapiCryptoException(int errorCode) {
        // Crypto errors are marked non-retriable, so the error-resolution strategy will not retry
        // them.
        super("SPAPI Crypto error: " + errorCode, ErrorResolutionStrategy.NON_RETRIABLE);
        mErrorCode = errorCode;
        // The lookup can fail to match, in which case the value is null and getMessage omits the
        // description.
        mSpapiCryptoError = SpapiCryptoError.findByErrorCode(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {

        if (mSpapiCryptoError == null) {
            // The code is printed as at least four hex digits; for example, 26 is shown as 0x001A.
            return String.format("SPAPI crypto error: errorCode=0x%04X", mErrorCode);
        } else {
            return String.format("SPAPI crypto error: errorCode=0x%04X, description=%s", mErrorCode, mSpapiCryptoError.getErrorIdentifier());
        }
    }

    public SpapiCryptoError getSpapiCryptoError() {
        return mSpapiCryptoError;
    }
}
