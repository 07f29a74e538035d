package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Representation of the error field of the physical presence test result clear text data.
 *
 * @see IntValue#validateCast(long, Number)
 */
public class PhysicalPresenceTestResultClearTextDataErrorVal extends IntValue.UInt16 {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestResultClearTextDataErrorVal";

    /**
     * Constructs a {@code PhysicalPresenceTestResultClearTextDataErrorVal} from the given {@code primitiveValue}.
     *
     * @param primitiveValue the error as a {@code UInt16}
     */
    public PhysicalPresenceTestResultClearTextDataErrorVal(long primitiveValue) {
        // Narrows to int only after validateCast confirms that the value matches the original
        // long.
        this(validateCast(primitiveValue, (int) primitiveValue));
    }

    /**
     * Unlike the request type fields, the error code is little-endian. For example, bytes 0x01
     * 0x00 decode to 1.
     */
    public static final boolean BIG_ENDIAN = false;
    public static final int MIN = UInt16.MIN_VALUE;
    public static final int MAX = UInt16.MAX_VALUE;

    public PhysicalPresenceTestResultClearTextDataErrorVal(int primitiveValue) {
        super(primitiveValue, BIG_ENDIAN);
    }

    /**
     * @hide
     */
    @NonNull
    public static PhysicalPresenceTestResultClearTextDataErrorVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Reads UInt16.SIZE bits in little-endian order from the current stream position.
        return new PhysicalPresenceTestResultClearTextDataErrorVal(
                IntValue.readByteArray(is, UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }
}
