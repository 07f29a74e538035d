/*
 * Holds a product type as one big-endian unsigned byte, with validate limiting it to 0 through 99,
 * a narrower range than a byte allows.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DeviceNumberProductTypeVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "DeviceNumberProductTypeVal";
    public static final boolean BIG_ENDIAN = true;
    public static final short MAX = 99;
    public static final short MIN = 0;
    public static final int VERSION = 0;

    public DeviceNumberProductTypeVal(final long value) {
        // Narrows through IntValue.validateCast, then delegates to the short constructor.
        this((short) IntValue.validateCast(value, (short) value));
    }

    public DeviceNumberProductTypeVal(final short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static DeviceNumberProductTypeVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        return new DeviceNumberProductTypeVal(
                readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @Override
    public boolean validate(@NonNull final Short value) {
        // For example, 99 passes while 100 fails even though it fits in a byte.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
