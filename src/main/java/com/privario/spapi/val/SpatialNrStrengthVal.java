package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * The <code>SpatialNrStrengthVal</code> type.
 * <p>
 * According to SP-API documentation:
 * UInt8 - 1 to 30
 */
public class SpatialNrStrengthVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "SpatialNrStrengthVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Inclusive range 1 to 30 checked by validate; 0 is outside it.
     */
    public static final short MIN = 1;
    public static final short MAX = 30;

    /**
     * Create a <code>SpatialNrStrengthVal</code> from the supplied long.
     * @param value long
     */
    public SpatialNrStrengthVal(long value) {
        // validateCast compares the long with its short cast, so values such as 70000 that change
        // when narrowed are caught before the range check.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Create a <code>SpatialNrStrengthVal</code> from the supplied short.
     * @param value short
     */
    public SpatialNrStrengthVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a <code>SpatialNrStrengthVal</code> from the supplied byte buffer.
     *
     * @param stream to parse.
     * @return the <code>SpatialNrStrengthVal</code>
     */
    @NonNull
    public static SpatialNrStrengthVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Reads one unsigned byte; the byte value 0 or anything above 30 then fails validation in
        // the constructor.
        return new SpatialNrStrengthVal(IntValue.readByteArray(
                stream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @Override
    public boolean validate(@NonNull Short value) {
        // Null is rejected by the parent check before the comparisons unbox the value.
        return super.validate(value)
                && value >= MIN
                && value <= MAX
                ;
    }

}
