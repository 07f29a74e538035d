package com.privario.spapi.crypto;

import androidx.annotation.NonNull;

/**
 * Singleton wrapper over the native crypto library. Negative codes are failures, zero is success,
 * and positive codes are non-fatal outcomes.
 */
public final class Crypto {

    // CHECKSTYLE:OFF

    public static final int SPAPI_CRYPTO_ERROR_CCM_VERIFY_FAILED = -1; // CCM authentication
    // verification failed
    public static final int SPAPI_CRYPTO_ERROR_ECC_VERIFY_FAILED = -2; // ECC
    // verification failed
    public static final int SPAPI_CRYPTO_ERROR_INVALID_KEY = -3; // invalid key requested
    /**
     * Codes run from -1 to -46 with no -21, so callers should not treat the failure codes as a
     * dense range.
     */
    public static final int SPAPI_CRYPTO_ERROR_EXPIRED_CERT = -4; // certificate has expired
    public static final int SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN = -5; // token has expired
    public static final int SPAPI_CRYPTO_ERROR_RANDOM_GEN_FAILED = -6; // random number generation
    // failed
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_ID_MISMATCH = -7; // device id does not match
    // provided serial number
    public static final int SPAPI_CRYPTO_ERROR_TOKEN_VERIFY_FAILED = -8; // token authorization
    // verification failed
    public static final int SPAPI_CRYPTO_ERROR_INVALID_TOKEN_TYPE = -9; // token type is not supported
    public static final int SPAPI_CRYPTO_ERROR_CCM_ENCRYPT_FAILED = -10; // CCM encryption failed
    public static final int SPAPI_CRYPTO_ERROR_TOKEN_PIN_REQUIRED = -11; // token PIN required
    // from recipient
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_OLDER_THAN_EXISTING = -12; // Server
    // certificate older than existing certificate on Device
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_EXPIRED = -13; // Server certificate is
    // expired
    public static final int SPAPI_CRYPTO_ERROR_NO_EPHEMERAL_KEY = -14; // No Ephemeral key has been
    // previously generated
    public static final int SPAPI_CRYPTO_ERROR_AUTH_BUSY = -15; // Device crypto is busy handling
    // authentication requests
    public static final int SPAPI_CRYPTO_ERROR_NO_PRIVATE_KEY = -16; // No private key available
    public static final int SPAPI_CRYPTO_ERROR_NO_ACCESS_KEY = -17; // Token does not have a
    // device-specific access key
    public static final int SPAPI_CRYPTO_ERROR_ACCESS_KEY_EXPIRED = -18; // Access key has expired
    public static final int SPAPI_CRYPTO_ERROR_TOKEN_DEPRECATED = -19; // Token was previously
    // provided and deems as no longer valid (possibly due to another token superseding)
    public static final int SPAPI_CRYPTO_ERROR_INVALID_SLOT = -20; // Token is outside of valid
    // slot window
    public static final int SPAPI_CRYPTO_ERROR_DUPLICATE_DETECTED = -22; // Token generation ID
    // matches that of an existing token previously provided
    public static final int SPAPI_CRYPTO_ERROR_RENEGOTIATE_SESSION_KEY = -23; // Frame
    // corresponding with session key(s) found; Session keys must be renegotiated
    public static final int SPAPI_CRYPTO_ERROR_MISSING_INTERMEDIARY_FRAME = -24; // Frame does not
    // corresponding to the most recently provided slot; Intermediary slot(s) missing
    public static final int SPAPI_CRYPTO_ERROR_EXPIRED = -25; // Frame expired
    public static final int SPAPI_CRYPTO_ERROR_REQUEST_NOT_SUPPORTED = -26; // Request is valid
    // frame format that is not supported yet
    public static final int SPAPI_CRYPTO_ERROR_ECC_OPERATIONS_THROTTLED = -27; // Device ECC
    // operations are currently throttled, try again later
    public static final int SPAPI_CRYPTO_ERROR_TOKEN_PIN_PROCESS_THROTTLED = -28; // Processing
    // Token PIN requests too fast
    public static final int SPAPI_CRYPTO_ERROR_INVALID_INFO_REQUEST = -29; // A valid frame (token)
    // but slot information provided
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_SLOT_NOT_FOUND = -30; // Device
    // presence slot not found
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_TIMEOUT_ABORT = -31; // Authorization
    // has timed out
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_ON_ABORT = -32; // Authorization
    // has detected magnet coil present
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_UNKNOWN_ABORT = -33; // Authorization
    // has detected an unknown reason to abort
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_NVM_FAILED_ABORT = -34; // Processing
    // the authorization in NVM failed
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_COIL_NOT_OFF = -35; // Authorization
    // has not detected magnet coil present yet
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_CRYPTO_ABORT = -36; // No work
    // detected to process, i.e., abort processing this authorization in this context
    public static final int SPAPI_CRYPTO_ERROR_DEVICE_PRESENCE_IN_PROGRESS = -37; // Authorization is
    // in progress
    public static final int SPAPI_CRYPTO_ERROR_RENEGOTIATE_BROADCAST_KEY = -38; // Broadcast key has
    // expired and is due for renegotiation
    public static final int SPAPI_CRYPTO_ERROR_NEXT_SLOT_IS_CURRENTLY_ACTIVE = -39; // Delay period
    // to provide next token has not yet expired
    public static final int SPAPI_CRYPTO_ERROR_AUTH_FUNC_ABORTED = -40; // Authorization has been
    // aborted
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUE_TIME_LESS_THAN_FIRMWARE_MINIMUM = -41; // Server
    // certificate issue time prior to firmware minimum
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_ISSUE_TIME_LESS_THAN_PROD_MINIMUM = -42; // Server
    // certificate issue time prior to production minimum
    public static final int SPAPI_CRYPTO_ERROR_TOKEN_INVALID_GENERATION_COUNT = -43; // Token
    // generation count invalid for device
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_INCORRECT_SECURITY_DOMAIN = -44; // Server
    // certificate for incorrect security domain
    public static final int SPAPI_CRYPTO_ERROR_SERVER_CERT_UNSUPPORTED_TYPE = -45; // Server
    // certificate for unsupported certificate type requested
    public static final int SPAPI_CRYPTO_ERROR_INSUFFICIENT_PRIVILEGES = -46; // Insufficient
    // privileges

    public static final int SPAPI_CRYPTO_ERROR_OK_PROCESSING = 1; // Crypto is processing, outcome
    // unknown
    public static final int SPAPI_CRYPTO_ERROR_OK_CERT_CHANGED = 2; // Server certificate has
    // changed
    public static final int SPAPI_CRYPTO_ERROR_OK_CERT_UNCHANGED = 3; // Server certificate has
    // unchanged (same as existing certificate on Device)
    public static final int SPAPI_CRYPTO_ERROR_OK_NOT_ENCRYPTED = 4; // Buffer was not encrypted

    /**
     * Checks for success must compare against this value exactly, since the positive codes also
     * mean the call did not fail.
     */
    public static final int SPAPI_CRYPTO_ERROR_SUCCESS = 0; // No error
    // CHECKSTYLE:ON

    private static final Crypto crypto = new Crypto();
    /**
     * Only getNextDeviceIndex changes this, and it is synchronized, so volatile just keeps reads
     * from other paths current.
     */
    private static volatile int nextDeviceIndex = 0;

    /**
     * The native library is loaded once, when the singleton is built during class initialization.
     * If loading fails, the class cannot be used at all.
     */
    private Crypto() {
        System.loadLibrary("sabertooth-crypto");
    }

    /**
     * Every caller shares this one instance, and its synchronized methods serialize all native
     * calls on it.
     */
    public static Crypto getInstance() {
        return crypto;
    }

    /**
     * This function provides a CCM decryption operation for the input buffer using the AES State
     * previously initalized in the CCM context for session slot number.
     * <p>
     * The input buffer {@link Block#mBlock} length must be an integer
     * multiple of 16 bytes to be CCM encrypted / decrypted else it will be ignored.
     * <p>
     * Prior to handling encryption or decryption requests, the AES key schedule must be generated.
     *
     * @param device Device index to handle crypto request for
     * @param slot   Jewel slot assigned for encryption/decryption
     * @param block  input communication data which will be decrypted
     *
     * @return crypto error response code
     * @see Crypto#generateSessionKey(TokenSessionNonce, byte[], byte[], byte[])
     */
    public synchronized native int decryptBlock(int device, int slot, @NonNull Block block);

    /**
     * This function provides a CCM encryption operation for the input buffer using the AES State
     * previously initalized in the CCM context for session slot number {@link Crypto#initializeCryptoSession(int,
     * int, CryptoSession)}.
     * <p>
     * The input buffer {@link Block#mBlock} length must be an integer
     * multiple of 16 bytes to be CCM encrypted / decrypted else it will be ignored.
     * <p>
     * Prior to handling encryption or decrption requests, the AES key schedule must be generated.
     *
     * @param device Device index to handle crypto request for
     * @param slot   Jewel slot assigned for encryption/decryption
     * @param block  input communication data which will be encrypted
     *
     * @return crypto error response code
     * @see Crypto#generateSessionKey(TokenSessionNonce, byte[], byte[], byte[])
     */
    public synchronized native int encryptBlock(int device, int slot, @NonNull Block block);

    /**
     * Provides the maximum number of multiplexed devices supported.
     *
     * @return maximum number of devices that can be multiplexed through crypto
     */
    public synchronized native int getMaxNumberOfDevices();

    /**
     * Returns the next device index that should be used in {@link Crypto#encryptBlock(int, int,
     * Block)} and {@link Crypto#decryptBlock(int, int, Block)}.
     * <p>
     * Indices are handed out in turn, wrapping around at {@link Crypto#getMaxNumberOfDevices()}.
     * <p>
     * NOTE: If this device index is used by any other thread at the same time, then both threads
     * will be getting encrypted using the same device, and their data will get corrupted.
     *
     * @return device index
     */
    public synchronized int getNextDeviceIndex() {
        // The current index is captured before advancing, so the first caller gets 0.
        int deviceIndex = nextDeviceIndex;
        // Wraps round-robin. With 4 devices the calls return 0, 1, 2, 3, 0. The maximum is read
        // each time, so a zero maximum would throw ArithmeticException here.
        nextDeviceIndex = (nextDeviceIndex + 1) % getMaxNumberOfDevices();
        // Once all indices are handed out, later callers receive indices already in use, and the
        // concurrency warning above applies.
        return deviceIndex;
    }

    /**
     * Provides the number of Jewel slots supported per device id.
     *
     * @return number of crypto slots per device
     */
    public synchronized native int getNumberOfCryptoSlotsPerDevice();

    /**
     * Provides the value indicating the broadcast slot window.
     *
     * @return broadcast slot value
     */
    public synchronized native int getBroadcastSlotIndex();

    /**
     * Invokes the Crypto Library to create a session key, signing information and appropriate
     * buffers to be sent to the device.
     *
     * @param tokenSessionNonce initialized token session nonce
     * @param deviceSerialNumber recipient device serial number to be included in the session key
     * @param internalData       internal data buffer
     * @param sessionKey         Crypto generated session key
     *
     * @return crypto error response code
     */
    public synchronized native int generateSessionKey(@NonNull TokenSessionNonce tokenSessionNonce,
                                                       @NonNull byte[] deviceSerialNumber,
                                                       @NonNull byte[] internalData,
                                                       @NonNull byte[] sessionKey);

    /**
     * Initializes a Crypto session.
     * <p>
     * The device must be initialized through this function prior to initializing any other AES
     * related functions.
     *
     * @param device  Jewel DeviceId to Init
     * @param slot    Jewel slot to Init
     * @param session initialized crypto session
     *
     * @return crypto error code
     * @see Crypto#generateSessionKey(TokenSessionNonce, byte[], byte[], byte[])
     */
    public synchronized native int initializeCryptoSession(int device, int slot, @NonNull CryptoSession session);

    /**
     * Returns an array of bytes with cryptographically random values.
     *
     * @param size desired array size
     *
     * @return random byte array
     */
    public synchronized native byte[] getRandomBytes(int size);

    /**
     * Call this to run local reference table overflow test
     *
     * @param maxNumberOfTestRefs number of local references to test with
     *
     * @return crypto error code
     */
    public synchronized native int localReferenceTableTest(int maxNumberOfTestRefs);

}
