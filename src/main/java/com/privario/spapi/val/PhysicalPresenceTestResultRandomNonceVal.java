package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * <p><b>Random Nonce</b>. Random bytes of the physical presence test result.
 * </p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class PhysicalPresenceTestResultRandomNonceVal extends BinaryValue {

    public static final String BASE_NAME = "PhysicalPresenceTestResultRandomNonceVal";
    public static final int VERSION = 0;

    /**
     * 64 bits gives BYTES of 8; validate rejects arrays of any other length.
     */
    public static final int SIZE = 64;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructor.
     *
     * @param bytes the byte array
     */
    public PhysicalPresenceTestResultRandomNonceVal(@NonNull byte[] bytes) {
        super(bytes, SIZE);
    }

    /**
     * Creates and initialises {@link PhysicalPresenceTestResultRandomNonceVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PhysicalPresenceTestResultRandomNonceVal}
     */
    @NonNull
    public static PhysicalPresenceTestResultRandomNonceVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Consumes SIZE bits from the stream at the current position.
        return new PhysicalPresenceTestResultRandomNonceVal(readBinary(byteStream, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] bytes) {
        // The exact length check is added on top of the base class validation.
        return super.validate(bytes) && bytes.length == BYTES;
    }
}
