package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * type EncryptedSpapiTokenRandomiserVal = uint32;
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenRandomiserVal extends IntValue.UInt32 {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenRandomiserVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenRandomiserVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** If the variable data is stored in big endian format, this will be true, otherwise it will be false. */
    public static final boolean BIG_ENDIAN = false;

    /** Minimum allowed value for an EncryptedSpapiTokenRandomiserVal. */
    public static final long MIN = IntValue.UInt32.MIN_VALUE;

    /** Maximum allowed value for an EncryptedSpapiTokenRandomiserVal. */
    public static final long MAX = IntValue.UInt32.MAX_VALUE;

    /**
     * Creates a new EncryptedSpapiTokenRandomiserVal
     * @param value the new value
     */
    public EncryptedSpapiTokenRandomiserVal(long value) {
        // A uint32 value is held in a long so the full range of 0 to 4294967295 fits without a
        // sign.
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a new EncryptedSpapiTokenRandomiserVal from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the EncryptedSpapiTokenRandomiserVal
     * @return the new EncryptedSpapiTokenRandomiserVal
     */
    @NonNull
    public static EncryptedSpapiTokenRandomiserVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Four bytes are read little endian as unsigned and returned as a long.
        return new EncryptedSpapiTokenRandomiserVal(
            readByteArray(byteArrayInputStream, SIZE, false, BIG_ENDIAN).getLong()
        );
    }
}
