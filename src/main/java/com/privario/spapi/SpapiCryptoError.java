/*
 * Maps numeric crypto error codes to a fixed set of shared SpapiCryptoError instances, each
 * holding its code, a string identifier and a flag read through getRequiresForceDhke. The
 * instances are created once as static constants and then indexed in a static map by code during
 * class initialization. findByErrorCode turns a raw int into one of those instances, or returns
 * null when the code is not registered. The constructors are private and called only here, so each
 * registered code has exactly one instance, and because equals is not overridden, lookup results
 * can be compared with ==.
 */
package com.privario.spapi;

import java.util.HashMap;
import java.util.Map;

public class SpapiCryptoError {

    /**
     * Registry keyed by the boxed error code. It is declared before the constants, so it already
     * exists when the static block runs, and only that block writes to it. Every constant also
     * needs a put line in that block, or findByErrorCode returns null for its code. If two
     * constants shared a code, only the one put last would remain, since HashMap.put replaces the
     * earlier value.
     */
    private static Map<Integer, SpapiCryptoError> mSpapiCryptoErrorsByErrorCode = new HashMap<>();

    /**
     * Codes in this group count down from 0xFFFF by one, with a few values skipped, and all lie in
     * 0xFFD0..0xFFFF. The two-argument constructor leaves the flag false. The identifier string is
     * passed in explicitly and is what getErrorIdentifier returns; it is not derived from the
     * field name.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_CCM_VERIFY_FAILED                           = new SpapiCryptoError(0xFFFF, "SPAPI_CRYPTO_ERROR_CCM_VERIFY_FAILED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_ECC_VERIFY_FAILED                           = new SpapiCryptoError(0xFFFE, "SPAPI_CRYPTO_ERROR_ECC_VERIFY_FAILED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_KEY                                 = new SpapiCryptoError(0xFFFD, "SPAPI_CRYPTO_ERROR_INVALID_KEY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_NOT_ENCRYPTED                               = new SpapiCryptoError(0xFFFC, "SPAPI_CRYPTO_ERROR_NOT_ENCRYPTED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN                               = new SpapiCryptoError(0xFFFB, "SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_RANDOM_GEN_FAILED                           = new SpapiCryptoError(0xFFFA, "SPAPI_CRYPTO_ERROR_RANDOM_GEN_FAILED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_ID_MISMATCH                          = new SpapiCryptoError(0xFFF9, "SPAPI_CRYPTO_ERROR_DEVICE_ID_MISMATCH");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_VERIFY_FAILED                         = new SpapiCryptoError(0xFFF8, "SPAPI_CRYPTO_ERROR_TOKEN_VERIFY_FAILED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_TOKEN_TYPE                          = new SpapiCryptoError(0xFFF7, "SPAPI_CRYPTO_ERROR_INVALID_TOKEN_TYPE");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_CCM_ENCRYPT_FAILED                          = new SpapiCryptoError(0xFFF6, "SPAPI_CRYPTO_ERROR_CCM_ENCRYPT_FAILED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_PIN_REQUIRED                          = new SpapiCryptoError(0xFFF5, "SPAPI_CRYPTO_ERROR_TOKEN_PIN_REQUIRED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_OLDER_THAN_EXISTING             = new SpapiCryptoError(0xFFF4, "SPAPI_CRYPTO_ERROR_SERVER_CERT_OLDER_THAN_EXISTING");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_EXPIRED                         = new SpapiCryptoError(0xFFF3, "SPAPI_CRYPTO_ERROR_SERVER_CERT_EXPIRED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_NO_EPHEMERAL_KEY                            = new SpapiCryptoError(0xFFF2, "SPAPI_CRYPTO_ERROR_NO_EPHEMERAL_KEY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_AUTH_BUSY                                   = new SpapiCryptoError(0xFFF1, "SPAPI_CRYPTO_ERROR_AUTH_BUSY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_NO_PRIVATE_KEY                              = new SpapiCryptoError(0xFFF0, "SPAPI_CRYPTO_ERROR_NO_PRIVATE_KEY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_NO_ACCESS_KEY                               = new SpapiCryptoError(0xFFEF, "SPAPI_CRYPTO_ERROR_NO_ACCESS_KEY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_ACCESS_KEY_EXPIRED                          = new SpapiCryptoError(0xFFEE, "SPAPI_CRYPTO_ERROR_ACCESS_KEY_EXPIRED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_DEPRECATED                            = new SpapiCryptoError(0xFFED, "SPAPI_CRYPTO_ERROR_TOKEN_DEPRECATED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_SLOT                                = new SpapiCryptoError(0xFFEC, "SPAPI_CRYPTO_ERROR_INVALID_SLOT");
    /**
     * 0xFFEB is skipped between INVALID_SLOT (0xFFEC) and this code, so findByErrorCode(0xFFEB)
     * returns null.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DUPLICATE_DETECTED                          = new SpapiCryptoError(0xFFEA, "SPAPI_CRYPTO_ERROR_DUPLICATE_DETECTED");
    /**
     * The explicit false gives the same result as the two-argument constructor, so this entry
     * behaves like its neighbours.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_RENEGOTIATE_SESSION_KEY                     = new SpapiCryptoError(0xFFE9, "SPAPI_CRYPTO_ERROR_RENEGOTIATE_SESSION_KEY", false);
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_MISSING_INTERMEDIARY_FRAME                  = new SpapiCryptoError(0xFFE8, "SPAPI_CRYPTO_ERROR_MISSING_INTERMEDIARY_FRAME");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_EXPIRED                                     = new SpapiCryptoError(0xFFE7, "SPAPI_CRYPTO_ERROR_EXPIRED");
    /**
     * The previous constant is 0xFFE7, so 0xFFE6 has no entry and looks up as null.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_ECC_OPERATIONS_TROTTLED                     = new SpapiCryptoError(0xFFE5, "SPAPI_CRYPTO_ERROR_ECC_OPERATIONS_TROTTLED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_PIN_PROCESS_TROTTLED                  = new SpapiCryptoError(0xFFE4, "SPAPI_CRYPTO_ERROR_TOKEN_PIN_PROCESS_TROTTLED");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_INFO_REQUEST                        = new SpapiCryptoError(0xFFE3, "SPAPI_CRYPTO_ERROR_INVALID_INFO_REQUEST");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INFO_REQUEST_SLOT_NOT_FOUND                 = new SpapiCryptoError(0xFFE2, "SPAPI_CRYPTO_ERROR_INFO_REQUEST_SLOT_NOT_FOUND");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_TIMEOUT_ABORT               = new SpapiCryptoError(0xFFE1, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_TIMEOUT_ABORT");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_ON_ABORT               = new SpapiCryptoError(0xFFE0, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_ON_ABORT");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_UNKNOWN_ABORT               = new SpapiCryptoError(0xFFDF, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_UNKNOWN_ABORT");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_NVM_FAILED_ABORT            = new SpapiCryptoError(0xFFDE, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_NVM_FAILED_ABORT");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_NOT_OFF                = new SpapiCryptoError(0xFFDD, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_NOT_OFF");
    /**
     * The previous constant is 0xFFDD, so 0xFFDC has no entry.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_IN_PROGRESS                 = new SpapiCryptoError(0xFFDB, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_IN_PROGRESS");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_RENEGOTIATE_BROADCAST_KEY                   = new SpapiCryptoError(0xFFDA, "SPAPI_CRYPTO_ERROR_RENEGOTIATE_BROADCAST_KEY");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_NEXT_SLOT_IS_CURRENTLY_ACTIVE               = new SpapiCryptoError(0xFFD9, "SPAPI_CRYPTO_ERROR_NEXT_SLOT_IS_CURRENTLY_ACTIVE");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_AUTH_FUNC_ABORTED                           = new SpapiCryptoError(0xFFD8, "SPAPI_CRYPTO_ERROR_AUTH_FUNC_ABORTED");
    /**
     * One of only three constants built with the flag set to true; the other two are 0xFFD6 and
     * 0xFFD0. The identifier string spells ISSUE_TIME with an underscore, while the field name
     * uses ISSUETIME, so code that matches on getErrorIdentifier must use the string's spelling.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_FIRMWARE_MINIMUM  = new SpapiCryptoError(0xFFD7, "SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUE_TIME_LESS_THAN_FIRMWARE_MINIMUM",  true);
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_PROD_MINIMUM      = new SpapiCryptoError(0xFFD6, "SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUE_TIME_LESS_THAN_PROD_MINIMUM", true);
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_INVALID_GENERATION_COUNT              = new SpapiCryptoError(0xFFD5, "SPAPI_CRYPTO_ERROR_TOKEN_INVALID_GENERATION_COUNT");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_INCORRECT_SECURITY_DOMAIN       = new SpapiCryptoError(0xFFD4, "SPAPI_CRYPTO_ERROR_SERVER_CERT_INCORRECT_SECURITY_DOMAIN");
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_SERVER_CERT_UNSUPPORTED_TYPE                 = new SpapiCryptoError(0xFFD3, "SPAPI_CRYPTO_ERROR_SERVER_CERT_UNSUPPORTED_TYPE");
    /**
     * The previous constant is 0xFFD3, so 0xFFD2 has no entry.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_TOKEN_DECRYPT_FAILURE_WITH_PENDING_ACCESS_KEY = new SpapiCryptoError(0xFFD1, "SPAPI_CRYPTO_ERROR_TOKEN_DECRYPT_FAILURE_WITH_PENDING_ACCESS_KEY");
    /**
     * This is the lowest code in the 0xFFxx group. Nothing below 0xFFD0 is registered there, so
     * for example findByErrorCode(0xFFCF) returns null.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_REQUEST_VERIFY_FAILED        = new SpapiCryptoError(0xFFD0, "SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_REQUEST_VERIFY_FAILED",  true);

    /**
     * A separate group, 0xFE01 to 0xFE02, that counts up rather than down; both of its constants
     * pass false for the flag explicitly.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_DEVICE_NUMBER                       = new SpapiCryptoError(0xFE01, "SPAPI_CRYPTO_ERROR_INVALID_DEVICE_NUMBER", false);
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_INVALID_CRYPTO_SLOT                         = new SpapiCryptoError(0xFE02, "SPAPI_CRYPTO_ERROR_INVALID_CRYPTO_SLOT", false);

    /**
     * A third group, 0xFD01 to 0xFD02, which also counts up and also sets the flag to false.
     */
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_ENCRYPTION_NOT_SUPPORTED = new SpapiCryptoError(0xFD01, "SPAPI_CRYPTO_ERROR_ENCRYPTION_NOT_SUPPORTED", false);
    public final static SpapiCryptoError SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE = new SpapiCryptoError(0xFD02, "SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE", false);


    /**
     * Set once by the constructor and never changed, since there is no setter; getErrorCode
     * returns it and it becomes the registry key.
     */
    private int mErrorCode;
    /**
     * The name string returned by getErrorIdentifier. It is supplied for each constant and can
     * differ from the Java field name, as the ISSUETIME constants show.
     */
    private String mErrorIdentifier;
    /**
     * True only for the three constants built with true; every other constant gets false.
     */
    private boolean mRequiresForceDhke;

    /**
     * Static initializers run in source order, so this block runs after the map and every constant
     * above have been assigned. If it were moved above the constants, each put would call
     * getErrorCode on a null field, and class loading would fail with ExceptionInInitializerError.
     */
    static
    {
        // Each put boxes the int code into an Integer key; this one stores key 65535 (0xFFFF) for
        // CCM_VERIFY_FAILED.
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_CCM_VERIFY_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_CCM_VERIFY_FAILED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_ECC_VERIFY_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_ECC_VERIFY_FAILED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_NOT_ENCRYPTED.getErrorCode(), SPAPI_CRYPTO_ERROR_NOT_ENCRYPTED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN.getErrorCode(), SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_RANDOM_GEN_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_RANDOM_GEN_FAILED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_ID_MISMATCH.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_ID_MISMATCH);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_VERIFY_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_VERIFY_FAILED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_TOKEN_TYPE.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_TOKEN_TYPE);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_CCM_ENCRYPT_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_CCM_ENCRYPT_FAILED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_PIN_REQUIRED.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_PIN_REQUIRED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_OLDER_THAN_EXISTING.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_OLDER_THAN_EXISTING);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_EXPIRED.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_EXPIRED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_NO_EPHEMERAL_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_NO_EPHEMERAL_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_AUTH_BUSY.getErrorCode(), SPAPI_CRYPTO_ERROR_AUTH_BUSY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_NO_PRIVATE_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_NO_PRIVATE_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_NO_ACCESS_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_NO_ACCESS_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_ACCESS_KEY_EXPIRED.getErrorCode(), SPAPI_CRYPTO_ERROR_ACCESS_KEY_EXPIRED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_DEPRECATED.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_DEPRECATED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_SLOT.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_SLOT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DUPLICATE_DETECTED.getErrorCode(), SPAPI_CRYPTO_ERROR_DUPLICATE_DETECTED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_RENEGOTIATE_SESSION_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_RENEGOTIATE_SESSION_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_MISSING_INTERMEDIARY_FRAME.getErrorCode(), SPAPI_CRYPTO_ERROR_MISSING_INTERMEDIARY_FRAME);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_EXPIRED.getErrorCode(), SPAPI_CRYPTO_ERROR_EXPIRED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_ECC_OPERATIONS_TROTTLED.getErrorCode(), SPAPI_CRYPTO_ERROR_ECC_OPERATIONS_TROTTLED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_PIN_PROCESS_TROTTLED.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_PIN_PROCESS_TROTTLED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_INFO_REQUEST.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_INFO_REQUEST);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INFO_REQUEST_SLOT_NOT_FOUND.getErrorCode(), SPAPI_CRYPTO_ERROR_INFO_REQUEST_SLOT_NOT_FOUND);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_TIMEOUT_ABORT.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_TIMEOUT_ABORT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_ON_ABORT.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_ON_ABORT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_UNKNOWN_ABORT.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_UNKNOWN_ABORT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_NVM_FAILED_ABORT.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_NVM_FAILED_ABORT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_NOT_OFF.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_NOT_OFF);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_IN_PROGRESS.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_IN_PROGRESS);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_RENEGOTIATE_BROADCAST_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_RENEGOTIATE_BROADCAST_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_NEXT_SLOT_IS_CURRENTLY_ACTIVE.getErrorCode(), SPAPI_CRYPTO_ERROR_NEXT_SLOT_IS_CURRENTLY_ACTIVE);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_AUTH_FUNC_ABORTED.getErrorCode(), SPAPI_CRYPTO_ERROR_AUTH_FUNC_ABORTED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_FIRMWARE_MINIMUM.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_FIRMWARE_MINIMUM);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_PROD_MINIMUM.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUETIME_LESS_THAN_PROD_MINIMUM);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_INVALID_GENERATION_COUNT.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_INVALID_GENERATION_COUNT);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_INCORRECT_SECURITY_DOMAIN.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_INCORRECT_SECURITY_DOMAIN);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_SERVER_CERT_UNSUPPORTED_TYPE.getErrorCode(), SPAPI_CRYPTO_ERROR_SERVER_CERT_UNSUPPORTED_TYPE);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_TOKEN_DECRYPT_FAILURE_WITH_PENDING_ACCESS_KEY.getErrorCode(), SPAPI_CRYPTO_ERROR_TOKEN_DECRYPT_FAILURE_WITH_PENDING_ACCESS_KEY);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_REQUEST_VERIFY_FAILED.getErrorCode(), SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_REQUEST_VERIFY_FAILED);

        // The 0xFE entries share the map with the 0xFF codes; this works because no two constants
        // use the same code.
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_DEVICE_NUMBER.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_DEVICE_NUMBER);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_INVALID_CRYPTO_SLOT.getErrorCode(), SPAPI_CRYPTO_ERROR_INVALID_CRYPTO_SLOT);

        // These 0xFD entries are registered last; after the next line the map holds 48 entries,
        // one for each constant.
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_ENCRYPTION_NOT_SUPPORTED.getErrorCode(), SPAPI_CRYPTO_ERROR_ENCRYPTION_NOT_SUPPORTED);
        mSpapiCryptoErrorsByErrorCode.put(SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE.getErrorCode(), SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE);
    }

    /**
     * Boxes errorCode and calls HashMap.get, which returns null for any code without an entry, so
     * callers must handle null. Codes are stored as positive ints from 0xFD01 to 0xFFFF, so a
     * 16-bit value held in a signed short must be masked with 0xFFFF before the call. For example,
     * (short) 0xFFFD widens to -3, which finds nothing, while -3 & 0xFFFF = 65533 finds
     * INVALID_KEY.
     */
    public static SpapiCryptoError findByErrorCode(final int errorCode) {

        // HashMap compares Integer keys by value, so a freshly boxed argument matches the key
        // stored during initialization even when it is a different Integer object.
        return mSpapiCryptoErrorsByErrorCode.get(errorCode);
    }

    /**
     * Delegates with false, so every constant created without a third argument reports false from
     * getRequiresForceDhke.
     */
    private SpapiCryptoError(final int errorCode, final String errorIdentifier){
        this(errorCode, errorIdentifier, false);
    }

    /**
     * Being private, this constructor can only be called here, so the constants above are the only
     * instances. It does not register the new instance itself, which is why the static block lists
     * every constant separately.
     */
    private SpapiCryptoError(final int errorCode, final String errorIdentifier, final boolean requiresForceDhke){
        mErrorCode = errorCode;
        mErrorIdentifier = errorIdentifier;
        mRequiresForceDhke = requiresForceDhke;
    }

    /**
     * This is the same value used as the registry key, so findByErrorCode(x.getErrorCode())
     * returns x for every constant declared here.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the string given at construction; for the two ISSUETIME constants, this string
     * contains ISSUE_TIME rather than the field name's spelling.
     */
    public String getErrorIdentifier() {
        return mErrorIdentifier;
    }

    /**
     * True only for 0xFFD7, 0xFFD6 and 0xFFD0; callers get false for every other registered code.
     */
    public boolean getRequiresForceDhke() {
        return mRequiresForceDhke;
    }
}
