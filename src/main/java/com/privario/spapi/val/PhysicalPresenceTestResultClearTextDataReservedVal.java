package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * <p><b>Reserved</b>. Reserved bytes of the clear text data.
 * </p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class PhysicalPresenceTestResultClearTextDataReservedVal extends BinaryValue {

    public static final String BASE_NAME = "PhysicalPresenceTestResultClearTextDataReservedVal";
    public static final int VERSION = 0;

    /**
     * SIZE is in bits, so 64 bits gives BYTES of 8; validate rejects any array whose length is not
     * exactly BYTES.
     */
    public static final int SIZE = 64;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructor.
     *
     * @param bytes the byte array
     */
    public PhysicalPresenceTestResultClearTextDataReservedVal(@NonNull byte[] bytes) {
        // The size handed to the base class is SIZE in bits, not BYTES.
        super(bytes, SIZE);
    }

    /**
     * Creates and initialises {@link PhysicalPresenceTestResultClearTextDataReservedVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PhysicalPresenceTestResultClearTextDataReservedVal}
     */
    @NonNull
    public static PhysicalPresenceTestResultClearTextDataReservedVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Consumes SIZE bits from the stream, so it must be called at this member's position in
        // the enclosing struct layout.
        return new PhysicalPresenceTestResultClearTextDataReservedVal(readBinary(byteStream, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] bytes) {
        // Both checks must pass; the exact length test keeps a shorter or longer array from
        // standing in for this field.
        return super.validate(bytes) && bytes.length == BYTES;
    }
}
