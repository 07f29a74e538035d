package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Representation of the request type field of the physical presence test result clear text data.
 *
 * @see IntValue#validateCast(long, Number)
 */
public class PhysicalPresenceTestResultClearTextDataRequestTypeVal extends IntValue.UInt8 {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestResultClearTextDataRequestTypeVal";

    /**
     * Request type is written most significant byte first. For a single byte the order has no
     * effect.
     */
    public static final boolean BIG_ENDIAN = true;
    public static final short MIN = MIN_VALUE;
    public static final short MAX = MAX_VALUE;

    /**
     * Constructs a {@code PhysicalPresenceTestResultClearTextDataRequestTypeVal} from the given {@code primitiveValue}.
     *
     * @param primitiveValue the request type as a {@code UInt8}
     */
    public PhysicalPresenceTestResultClearTextDataRequestTypeVal(long primitiveValue) {
        // validateCast compares the narrowed short with the original long before the value is
        // stored.
        this(validateCast(primitiveValue, (short) primitiveValue));
    }

    public PhysicalPresenceTestResultClearTextDataRequestTypeVal(short primitiveValue) {
        super(primitiveValue, BIG_ENDIAN);
    }

    /**
     * @hide
     */
    @NonNull
    public static PhysicalPresenceTestResultClearTextDataRequestTypeVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Consumes one byte, UInt8.SIZE bits, from the stream.
        return new PhysicalPresenceTestResultClearTextDataRequestTypeVal(
                IntValue.readByteArray(is, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
