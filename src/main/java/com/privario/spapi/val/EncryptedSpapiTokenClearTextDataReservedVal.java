package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * Reserved binary member of EncryptedSpapiTokenClearTextDataVal.
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenClearTextDataReservedVal extends BinaryValue {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenClearTextDataReservedVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenClearTextDataReservedVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** Size of the EncryptedSpapiTokenClearTextDataReservedVal base type, in bits. */
    public static final int SIZE = 16;

    /** Size of the EncryptedSpapiTokenClearTextDataReservedVal base type, in bytes. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Construct a new EncryptedSpapiTokenClearTextDataReservedVal value.
     *
     * @param value array of bytes to store in EncryptedSpapiTokenClearTextDataReservedVal.
     */
    public EncryptedSpapiTokenClearTextDataReservedVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    /**
     * Create a new EncryptedSpapiTokenClearTextDataReservedVal from its byte-stream representation.
     *
     * @param byteArrayInputStream byte stream used to create the EncryptedSpapiTokenClearTextDataReservedVal.
     * @return the new EncryptedSpapiTokenClearTextDataReservedVal instance.
     */
    @NonNull
    public static EncryptedSpapiTokenClearTextDataReservedVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Reading consumes SIZE bits, 2 bytes, from the stream.
        return new EncryptedSpapiTokenClearTextDataReservedVal(
            readBinary(byteArrayInputStream, SIZE)
        );
    }

    /**
     * The byte array must be exactly BYTES long, 16 bits or 2 bytes, in addition to the base
     * rules.
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        return super.validate(value) &&
            value.length == BYTES;
    }
}
