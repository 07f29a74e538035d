package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * type EncryptedSpapiTokenClearTextDataAccessKeySeqVal = uint8;
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenClearTextDataAccessKeySeqVal extends IntValue.UInt8 {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenClearTextDataAccessKeySeqVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenClearTextDataAccessKeySeqVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** If the variable data is stored in big endian format, this will be true, otherwise it will be false. */
    public static final boolean BIG_ENDIAN = false;

    /** Minimum allowed value for an EncryptedSpapiTokenClearTextDataAccessKeySeqVal. */
    public static final short MIN = IntValue.UInt8.MIN_VALUE;

    /** Maximum allowed value for an EncryptedSpapiTokenClearTextDataAccessKeySeqVal. */
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    /**
     * Creates a new EncryptedSpapiTokenClearTextDataAccessKeySeqVal
     * @param value the new value
     */
    public EncryptedSpapiTokenClearTextDataAccessKeySeqVal(long value) {
        // The long is narrowed to short, and validateCast gets the original long as well so it can
        // check the narrowed value against it.
        this(validateCast(value, (short) value));
    }

    /**
     * Creates a new EncryptedSpapiTokenClearTextDataAccessKeySeqVal
     * @param value the new value
     */
    public EncryptedSpapiTokenClearTextDataAccessKeySeqVal(short value) {
        // This type is stored little endian, unlike EmptyElementVal, but as a single byte it
        // encodes the same either way.
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a new EncryptedSpapiTokenClearTextDataAccessKeySeqVal from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the EncryptedSpapiTokenClearTextDataAccessKeySeqVal
     * @return the new EncryptedSpapiTokenClearTextDataAccessKeySeqVal
     */
    @NonNull
    public static EncryptedSpapiTokenClearTextDataAccessKeySeqVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // One unsigned byte is read and widened to a short, so the result lies in MIN to MAX, 0 to
        // 255.
        return new EncryptedSpapiTokenClearTextDataAccessKeySeqVal(
            readByteArray(byteArrayInputStream, SIZE, false, BIG_ENDIAN).getShort()
        );
    }
}
