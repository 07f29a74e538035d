package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * <p><b>Encrypted Data</b>. Encrypted portion of the payload of the physical presence test result.
 * </p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class PhysicalPresenceTestResultEncryptedDataVal extends BinaryValue {

    public static final String BASE_NAME = "PhysicalPresenceTestResultEncryptedDataVal";
    public static final int VERSION = 0;

    /**
     * 128 bits gives BYTES of 16; validate requires exactly that length.
     */
    public static final int SIZE = 128;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructor.
     *
     * @param bytes the byte array
     */
    public PhysicalPresenceTestResultEncryptedDataVal(@NonNull byte[] bytes) {
        super(bytes, SIZE);
    }

    /**
     * Creates and initialises {@link PhysicalPresenceTestResultEncryptedDataVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PhysicalPresenceTestResultEncryptedDataVal}
     */
    @NonNull
    public static PhysicalPresenceTestResultEncryptedDataVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Consumes SIZE bits from the stream at the current position.
        return new PhysicalPresenceTestResultEncryptedDataVal(readBinary(byteStream, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] bytes) {
        // The exact length check is added on top of the base class validation.
        return super.validate(bytes) && bytes.length == BYTES;
    }
}
