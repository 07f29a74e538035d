/*
 * Wraps a single checksum digit stored as one big-endian unsigned byte; validate accepts only
 * values that pass the inherited check and lie between 0 and 9.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DeviceNumberChecksumDigitVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "DeviceNumberChecksumDigitVal";
    public static final boolean BIG_ENDIAN = true;
    public static final short MAX = 9;
    public static final short MIN = 0;
    public static final int VERSION = 0;

    public DeviceNumberChecksumDigitVal(final long value) {
        // Narrows the long to short, passes both forms to IntValue.validateCast, and narrows the
        // result again for the short constructor.
        this((short) IntValue.validateCast(value, (short) value));
    }

    public DeviceNumberChecksumDigitVal(final short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static DeviceNumberChecksumDigitVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        return new DeviceNumberChecksumDigitVal(
                readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @Override
    public boolean validate(@NonNull final Short value) {
        // For example, 9 passes the range test and 10 fails it.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
