/*
 * Holds a device serial number as a big-endian unsigned 32-bit value kept in a long, with validate
 * limiting it to 0 through 999999.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DeviceNumberSerialNumberVal extends IntValue.UInt32 {

    public static final String BASE_NAME = "DeviceNumberSerialNumberVal";
    public static final boolean BIG_ENDIAN = true;
    public static final long MAX = 999999;
    public static final long MIN = 0;
    public static final int VERSION = 0;

    public DeviceNumberSerialNumberVal(final long value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static DeviceNumberSerialNumberVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        // Reads IntValue.UInt32.SIZE from the stream and takes the result as a long, which can
        // hold any unsigned 32-bit value.
        return new DeviceNumberSerialNumberVal(
                readByteArray(inputStream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

    @Override
    public boolean validate(@NonNull final Long value) {
        // For example, 999999 passes and 1000000 fails.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
