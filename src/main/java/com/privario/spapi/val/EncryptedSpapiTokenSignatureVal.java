package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * Binary signature of an encrypted SPAPI token.
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenSignatureVal extends BinaryValue {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenSignatureVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenSignatureVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** Size of the EncryptedSpapiTokenSignatureVal base type, in bits. */
    public static final int SIZE = 64;

    /** Size of the EncryptedSpapiTokenSignatureVal base type, in bytes. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Construct a new EncryptedSpapiTokenSignatureVal value.
     *
     * @param value array of bytes to store in EncryptedSpapiTokenSignatureVal.
     */
    public EncryptedSpapiTokenSignatureVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    /**
     * Create a new EncryptedSpapiTokenSignatureVal from its byte-stream representation.
     *
     * @param byteArrayInputStream byte stream used to create the EncryptedSpapiTokenSignatureVal.
     * @return the new EncryptedSpapiTokenSignatureVal instance.
     */
    @NonNull
    public static EncryptedSpapiTokenSignatureVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Reading consumes SIZE bits, 8 bytes, from the stream.
        return new EncryptedSpapiTokenSignatureVal(
            readBinary(byteArrayInputStream, SIZE)
        );
    }

    /**
     * The signature must be exactly BYTES long, 64 bits or 8 bytes, in addition to the base rules.
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        return super.validate(value) &&
            value.length == BYTES;
    }
}
