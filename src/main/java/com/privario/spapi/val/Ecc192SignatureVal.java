package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * The Ecc192SignatureVal generated binary representation.
 */
public class Ecc192SignatureVal extends BinaryValue {

    /**
     * Ecc192SignatureVal base name.
     */
    public static final String BASE_NAME = "Ecc192SignatureVal";

    /**
     * The size (or width) in bits of this type. A value of -1 implies variable size.
     */
    public static final int SIZE = 384;

    /**
     * The Ecc192SignatureVal size (or width) in bytes. A value of -1 implies variable size.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Ecc192SignatureVal version.
     */
    public static final int VERSION = 0;

    /**
     * Constructor that maps the byte array using the fixed bit size of this type.
     *
     * @param value The value to assign to the binary
     */
    public Ecc192SignatureVal(@NonNull final byte[] value) {
        // The fixed width of 384 bits (48 bytes) is passed to the base class, which maps the array
        // against it.
        super(value, SIZE);
    }

    /**
     * Method to read a byte array as a <code>Ecc192SignatureVal</code>.
     *
     * @param bytes The byte array to read
     * @return The resulting <code>Ecc192SignatureVal</code> object
     */
    @NonNull
    public static Ecc192SignatureVal fromByteArray(@NonNull final ByteArrayInputStream bytes) {
        // Reads exactly SIZE bits from the stream, so the stream position advances by 48 bytes.
        return new Ecc192SignatureVal(readBinary(bytes, SIZE));
    }

    /**
     * Validates the byte array with the base checks and against the fixed length in bytes.
     *
     * @param value the byte array to validate
     * @return {@code true} if the validation succeeds; {@code false}, otherwise.
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        // Beyond the base checks, only arrays of exactly 48 bytes are accepted; shorter or longer
        // arrays fail.
        return super.validate(value) && value.length == BYTES;
    }
}
