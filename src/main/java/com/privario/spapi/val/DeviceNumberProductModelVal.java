/*
 * Holds a product model number as a big-endian unsigned 16-bit value, with validate limiting it to
 * 0 through 999.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DeviceNumberProductModelVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "DeviceNumberProductModelVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int MAX = 999;
    public static final int MIN = 0;
    public static final int VERSION = 0;

    public DeviceNumberProductModelVal(final int value) {
        super(value, BIG_ENDIAN);
    }

    public DeviceNumberProductModelVal(final long value) {
        // Narrows the long to int via IntValue.validateCast, then uses the int constructor.
        this((int) IntValue.validateCast(value, (int) value));
    }

    @NonNull
    public static DeviceNumberProductModelVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        // Reads IntValue.UInt16.SIZE from the stream and takes the result as an int.
        return new DeviceNumberProductModelVal(
                readByteArray(inputStream, IntValue.UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }

    @Override
    public boolean validate(@NonNull final Integer value) {
        // For example, 999 passes and 1000 fails.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
