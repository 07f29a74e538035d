package com.privario.spapi.err;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SPAPI error codes
 */
public enum SpapiErr implements SpapiStatus {
    /**
     * Payload length is invalid
     */
    PAYLOAD_INVALID_LENGTH(1, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Stimulation method is not supported
     */
    STIM_METHOD_NOT_SUPPORTED(2, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Clinician activity is not allowed
     */
    CLINICIAN_DISALLOWED(3, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Value exceeds clinician defined limit
     */
    EXCEEDS_CLINICIAN_SET_LIMIT(4, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Resource timed out
     */
    RESOURCE_TIMED_OUT(5, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Value is invalid
     */
    PARAMETER_VALUE_INVALID(6, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Value is out of range
     */
    PARAMETER_VALUE_OUT_OF_RANGE(7, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Accessory is not connected
     */
    ACCESSORY_NOT_CONNECTED(8, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Program failed to load
     */
    PROGRAM_LOAD_FAILURE_COEFFICIENT_LOAD_FAILED(9, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Unknown error occurred
     */
    UNKNOWN_ERROR(10, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     *  DSP is not running
     */
    DSP_NOT_RUNNING(11, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Invalid message
     */
    DSP_INVALID_MESSAGE(12, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid length
     */
    DSP_INVALID_LENGTH(13, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid memory address
     */
    DSP_INVALID_MEMORY_ADDRESS(14, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid data length
     */
    DSP_INVALID_DATA_LENGTH(15, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid parameter
     */
    DSP_INVALID_PARAMETER(16, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Operation not complete
     */
    DSP_OPERATION_INCOMPLETE(17, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Wrong program loaded
     */
    DSP_WRONG_PROGRAM_LOADED(18, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Timeout
     */
    DSP_TIMEOUT(19, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Requested stim level would exceed compliance limit
     */
    COMPLIANCE_ERROR(20, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Battery voltage too low for requested stim level
     */
    BATTERY_TOO_LOW(21, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT increase coil off error
     */
    MVBT_INCREASE_COIL_OFF_ERROR(22, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Inconsistent implant models
     */
    INCONSISTENT_IMPLANT_MODELS(23, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Failure cyclic redundancy check validation
     */
    CRC_FAILURE(24, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * SPAPI Security: Access denied to protected resource
     */
    SECURITY_PERMISSION_DENIED(25, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * SPAPI Security: Invalid encryption slot
     */
    INVALID_ENCRYPTION_SLOT(26, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * SPAPI Security: Decryption failure
     */
    DECRYPTION_FAILED(27, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * SPAPI Security: Packet not in sequence
     */
    PACKET_OUT_OF_SEQUENCE(28, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT coefficient unavailable
     */
    COEFFICIENT_UNAVAILABLE(29, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT incorrect audio input error
     */
    MVBT_INCORRECT_AUDIO_INPUT(30, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Requesting action is not available
     */
    REQUESTED_ACTION_NOT_AVAILABLE(31, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT no map loaded
     */
    NO_MAP_LOADED(32, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Not available in the current mode
     */
    NOT_AVAILABLE_IN_CURRENT_MODE(33, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Resource currently unavailable
     */
    RESOURCE_CURRENTLY_UNAVAILABLE(34, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Permission denied
     */
    PERMISSION_DENIED(35, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Coil off implant
     */
    COIL_OFF_IMPLANT(36, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Telemetry error
     */
    TELEMETRY_ERROR(37, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * The attribute is read-only
     */
    READ_ONLY_ATTRIBUTE(38, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * The accessory is not available
     */
    ACCESSORY_NOT_AVAILABLE(39, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Requested program is corrupt
     */
    REQUESTED_PROGRAM_IS_CORRUPT(40, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT increase not allowed. Measured MEA is greater than minimum current level.
     */
    MVBT_INCREASE_IN_MEA_ERROR(41, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * TKS key failed validation
     */
    TKS_KEY_FAILED_VALIDATION(42, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * MVBT step size too large
     */
    MVBT_STEP_SIZE_TOO_LARGE(45, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Audio source not available
     */
    AUDIO_SOURCE_NOT_AVAILABLE(46, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Accessory not paired
     */
    ACCESSORY_NOT_PAIRED(47, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Attribute is read-only in a current mode
     */
    READ_ONLY_IN_CURRENT_MODE(48, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * The attribute is write-only
     */
    WRITE_ONLY_ATTRIBUTE(49, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Implant type cannot be identified and is currently unsupported
     */
    UNSUPPORTED_IMPLANT_TYPE(50, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Failed to set the data polling notification period
     */
    FAILED_TO_SET_DATA_POLLING_NOTIF_PERIOD(51, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid transport offset
     */
    TRANSPORT_INVALID_OFFSET(52, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Failure to collect sound processor deregistration of clazz id response data
     */
    CLAZZ_COLLECTION_FAILURE(53, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid transport parameter value
     */
    TRANSPORT_PARAMETER_VALUE_INVALID(54, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid transport parameter length
     */
    TRANSPORT_PARAMETER_LENGTH_INVALID(55, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Operation not supported by the sound processor
     */
    OPERATION_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR(56, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Attribute not supported by the sound processor
     */
    ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR(57, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Backlink request failed
     */
    BACKLINK_AUDIO_CONTROL_REQUEST_FAILED(58, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Stage new clinical settings before starting
     */
    STAGE_NEW_CLINICAL_SETTINGS_BEFORE_START(59, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * New clinical settings not ready
     */
    NEW_CLINICAL_SETTINGS_NOT_READY(60, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Stage unknown clinical settings db id or index
     */
    STAGE_INVALID_CLAZZ_ID_OR_INDEX(61, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Stage incorrect clinical settings data payload length
     */
    STAGE_INVALID_CLAZZ_LENGTH(62, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verify: Full image did not match digest
     */
    WFU_FULL_DIGEST_CHECK_FAILED_VERIFY(65444, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: More parts received than announced
     */
    WFU_CHAINED_PARTS_EXCEEDS_PART_COUNT(65445, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Invalid crypto type in chained section
     */
    WFU_INVALID_CRYPTO_TYPE_IN_CHAIN(65446, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Writing to the MCU exceeds staging area
     */
    WFU_WRITE_EXCEEDS_NVM_STAGING_AREA_SIZE(65447, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Previous block isn't of correct block size multiple
     */
    WFU_PREV_BLOCK_INCORRECT_SIZE_MULTIPLE(65448, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Failed to swap areas when activate request was sent to the DSP
     */
    WFU_INVALID_ACTIVATE_REQUEST_TO_DSP(65449, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Detected missing chunk while processing partial block
     */
    WFU_PARTIAL_BLOCK_MISSING(65450, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Wireless Firmware Update: Partial block already received
     */
    WFU_PARTIAL_BLOCK_ALREADY_RECEIVED(65451, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Wireless Firmware Update: Cached activate header mac code does not match current header
     */
    WFU_ACTIVATION_MAC_DOESNT_MATCH_CACHE(65452, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Wireless Firmware Update: Error expecting dual area image
     */
    WFU_EXPECTING_DUAL_AREA_IMAGE(65453, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Invalid image type was detected
     */
    WFU_INVALID_IMAGE_TYPE(65454, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Found corrupted flag and attempted to swap active areas
     */
    WFU_INTERNAL_ERROR_CORRUPT_FLAG(65455, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Start failure on partial block
     */
    WFU_START_FAILURE_ON_PARTIAL_BLOCK(65456, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Image size was not a multiple of page size
     */
    WFU_IMAGE_SIZE_NOT_MULTIPLE_OF_PAGE_SIZE(65457, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Image is larger than staging area
     */
    WFU_IMAGE_TOO_BIG_FOR_STAGING(65458, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Image is targeting the active image area
     */
    WFU_IMAGE_IS_TARGETING_ACTIVE_AREA(65459, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Partial block index was incorrectly encountered
     */
    WFU_INCORRECT_PARTIAL_BLOCK_FATAL(65460, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Activation header is expired
     */
    WFU_ACTIVATION_HEADER_EXPIRED(65461, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Buffer not large enough to contain partial header portion
     */
    WFU_BLOCK_PARTIAL_HEADER_TOO_SMALL(65462, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Invalid update ID during verify request
     */
    WFU_INVALID_UPDATE_ID(65463, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Was not expecting a new chunk of block data into staging area
     */
    WFU_NOT_EXPECTING_BLOCK_WRITE(65464, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Verify is not in the proper state to verify
     */
    WFU_NOT_EXPECTING_VERIFY(65465, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Digest is OK, but image was not activated
     */
    WFU_DIGEST_OK_NOT_ACTIVATED(65466, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Part count in activation header during partial block does not match
     */
    WFU_INVALID_PART_COUNT(65467, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Already verified and waiting for an activation header
     */
    WFU_WAITING_FOR_ACTIVATE(65468, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Error from firmware update task. Already encountered a reboot request
     */
    WFU_WAITING_FOR_REBOOT(65469, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Not expecting activate until partial block is received
     */
    WFU_NOT_EXPECTING_ACTIVATE(65470, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Firmware update major version was deprecated.
     */
    WFU_FIRMWARE_VERSION_WAS_DEPRECATED(65471, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Firmware update version same as existing.
     */
    WFU_FIRMWARE_VERSION_SAME_AS_EXISTING(65472, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Image is not compatible with the hardware.
     */
    WFU_INCOMPATIBLE_HARDWARE_TYPE(65473, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Firmware update security domain did not match
     */
    WFU_SECURITY_DOMAIN_MISMATCH(65474, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Payload length of block is too small to contain header.
     */
    WFU_BLOCK_HEADER_TOO_SMALL(65475, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Verifier failed CBCMAC block data check.
     */
    WFU_VERIFIER_FAILED_CBCMAC_CHECK(65476, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Digested firmware image data did not match.
     */
    WFU_DIGEST_CHECK_FAILED(65477, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Firmware update not in progress.
     */
    WFU_NOT_STARTED(65478, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Firmware update major version was older and not allowed.
     */
    WFU_FIRMWARE_VERSION_TOO_OLD_NOT_ALLOWED(65479, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Count of total firmware data was larger than activation header.
     */
    WFU_FIRMWARE_DATA_EXCEEDS_EXPECTED_LENGTH(65480, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Invalid crypto type in activation header.
     */
    WFU_INVALID_CRYPTO_TYPE(65481, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: A provided block is too small.
     */
    WFU_VERIFIER_BLOCK_INVALID_SIZE(65482, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update Verifier: Block is incomplete.
     */
    WFU_VERIFY_ERROR_INCOMPLETE_BLOCK(65483, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware Update: Firmware update is already in progress. A full firmware image has started.
     */
    WFU_ALREADY_STARTED(65484, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Wireless Firmware Update Verifier: Activation MAC did not match.
     */
    WFU_ACTIVATION_MAC_COMPARISON_FAILED(65485, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: Incoming data did not match ECC value
     */
    WFU_FIRMWARE_ECC_VERIFY_FAILED(65486, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Wireless Firmware update: No DEVICE encryption access key
     */
    WFU_NO_ACCESS_KEY_FOUND(65487, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * Device presence test request verification failed.
     */
    DEVICE_PRESENCE_TEST_REQUEST_VERIFY_FAILED(65488, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Token decryption failed, would be OK with a pending access key.
     */
    TOKEN_DECRYPT_FAILURE_WITH_PENDING_ACCESS_KEY(65489, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Token was successfully validated, but contained an invalid generation count field.
     */
    TOKEN_INVALID_GENERATION_COUNT(65493, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * An operation was aborted during the authentication process.
     */
    CRYPTO_AUTH_ABORTED(65496, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Attempted to run device presence test when coil is not off.
     */
    DEVICE_PRESENCE_COIL_NOT_OFF(65501, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Coil placed on implant while running device presence test.
     */
    DEVICE_PRESENCE_COIL_ON_ABORT(65504, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Device presence test execution timed out.
     */
    DEVICE_PRESENCE_TEST_TIMEOUT(65505, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Token is successfully decrypted, but deprecated.
     */
    TOKEN_DEPRECATED(65517, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Verification is using an access key that is expired.
     */
    CRYPTO_ACCESS_KEY_EXPIRED(65518, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Crypto authentication requires an access key, but endpoint doesn't have a defined key.
     */
    CRYPTO_NO_ACCESS_KEY(65519, ErrorResolutionStrategy.ACTION_REQUIRED),
    /**
     * An operation requires crypto authentication, but one is already in progress.
     */
    CRYPTO_AUTH_BUSY(65521, ErrorResolutionStrategy.AUTO_RETRIABLE),
    /**
     * Token verification failed, while using a pending access key.
     */
    TOKEN_VERIFY_FAILED(65528, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Expired token
     */
    EXPIRED_TOKEN(65531, ErrorResolutionStrategy.NON_RETRIABLE);

    /**
     * Raw numeric code of this status. The codes are not contiguous: 43 and 44 are skipped, and
     * the wireless firmware update and crypto codes start at 65444. Codes must stay unique,
     * because findByValue returns the first constant whose value matches, so a duplicate would
     * shadow every later constant with the same code.
     */
    private final int mValue;

    /**
     * Resolution strategy that callers read through SpapiStatus. It is fixed for each constant
     * when the constant is declared and never changes afterwards.
     */
    @NonNull
    private final ErrorResolutionStrategy mResolutionStrategy;

    /**
     * Enum constructor. Each constant pairs its code with a strategy, and both fields are final.
     * Adding a constant means choosing a code that is not used yet and choosing one of
     * NON_RETRIABLE, AUTO_RETRIABLE or ACTION_REQUIRED for it.
     */
    SpapiErr(int value, @NonNull ErrorResolutionStrategy resolutionStrategy) {
        mValue = value;
        mResolutionStrategy = resolutionStrategy;
    }

    /**
     * @return the raw integer SPAPI error code
     */
    public int getValue() {
        // Returns the code exactly as declared. For example, DSP_TIMEOUT gives 19 and
        // EXPIRED_TOKEN gives 65531. No offset or masking is applied, so this value can be
        // compared directly with the integer from the wire, or with the one held by
        // SpapiStatusException.
        return mValue;
    }

    /**
     * Finds the {@link SpapiErr} associated with the specified error code.
     *
     * @return the {@link SpapiErr} associated with the specified error code,
     * or null if the error code is unknown.
     */
    @Nullable
    public static SpapiErr findByValue(int value) {
        // Linear search over values(), in declaration order. values() builds a new array on each
        // call, so every lookup allocates and costs time proportional to the number of constants.
        // That is about one hundred comparisons at most. If codes ever collide, the constant
        // declared earlier wins.
        for (SpapiErr error : SpapiErr.values()) {
            if (error.getValue() == value) {
                // The first match is returned at once. Because every code shown is distinct,
                // findByValue(65444) gives WFU_FULL_DIGEST_CHECK_FAILED_VERIFY and findByValue(1)
                // gives PAYLOAD_INVALID_LENGTH.
                return error;
            }
        }

        // This is reached for any code that is not declared, such as 0, 43, 44, 63, a negative
        // number, or a gap in the 65444 to 65531 range. Callers must handle the null result. They
        // cannot assume every status code they receive maps to a constant here.
        return null;
    }

    @NonNull
    @Override
    public ErrorResolutionStrategy getResolutionStrategy() {
        // Returns the strategy fixed at declaration. It is never null, because every constant
        // passes one explicitly. For example, RESOURCE_TIMED_OUT gives AUTO_RETRIABLE and
        // COIL_OFF_IMPLANT gives ACTION_REQUIRED.
        return mResolutionStrategy;
    }
}
