package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Representation of the request type field of the {@link PhysicalPresenceTestParamClearTextDataVal}.
 *
 * @see IntValue#validateCast(long, Number)
 */
public class PhysicalPresenceTestParamClearTextDataRequestTypeVal extends IntValue.UInt8 {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestParamClearTextDataRequestTypeVal";

    /**
     * Request type is read and written most significant byte first. With a one-byte field this
     * makes no difference to the bytes.
     */
    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = MIN_VALUE;
    public static final short MAX = MAX_VALUE;

    /**
     * Constructs a {@code PhysicalPresenceTestParamClearTextDataRequestTypeVal} from the given {@code primitiveValue}.
     *
     * @param primitiveValue the UInt8 value of the request type param
     */
    public PhysicalPresenceTestParamClearTextDataRequestTypeVal(long primitiveValue) {
        // The long is narrowed to short only after validateCast compares it with the original
        // value, so a value that does not survive the cast is not passed on silently.
        this(IntValue.validateCast(primitiveValue, (short) primitiveValue));
    }

    public PhysicalPresenceTestParamClearTextDataRequestTypeVal(short primitiveValue) {
        super(primitiveValue, BIG_ENDIAN);
    }

    /**
     * @hide
     */
    @NonNull
    public static PhysicalPresenceTestParamClearTextDataRequestTypeVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Consumes exactly UInt8.SIZE bits from the stream. The caller must position the stream at
        // this field.
        return new PhysicalPresenceTestParamClearTextDataRequestTypeVal(
                IntValue.readByteArray(is, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
