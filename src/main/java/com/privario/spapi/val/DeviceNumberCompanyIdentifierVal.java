/*
 * Holds a company identifier encoded as one big-endian unsigned byte; validate additionally
 * restricts it to 0 through 9.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DeviceNumberCompanyIdentifierVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "DeviceNumberCompanyIdentifierVal";
    public static final boolean BIG_ENDIAN = true;
    public static final short MAX = 9;
    public static final short MIN = 0;
    public static final int VERSION = 0;

    public DeviceNumberCompanyIdentifierVal(final long value) {
        // The long form narrows through IntValue.validateCast and then delegates to the short
        // constructor.
        this((short) IntValue.validateCast(value, (short) value));
    }

    public DeviceNumberCompanyIdentifierVal(final short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static DeviceNumberCompanyIdentifierVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        // Reads IntValue.UInt8.SIZE from the stream and takes the result as a short.
        return new DeviceNumberCompanyIdentifierVal(
                readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @Override
    public boolean validate(@NonNull final Short value) {
        // For example, 0 and 9 pass while 12 fails.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
