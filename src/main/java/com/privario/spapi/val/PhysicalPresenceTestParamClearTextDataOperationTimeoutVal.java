/*
 * An unsigned 16-bit timeout read little-endian from a stream and held as an int, which covers the
 * full unsigned range.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class PhysicalPresenceTestParamClearTextDataOperationTimeoutVal extends IntValue.UInt16 {
    public static final int MIN = UInt16.MIN_VALUE;
    public static final int MAX = UInt16.MAX_VALUE;
    public static final boolean BIG_ENDIAN = false;

    public static final String BASE_NAME = "PhysicalPresenceTestParamClearTextDataOperationTimeoutVal";
    public static final int VERSION = 0;

    @NonNull public static PhysicalPresenceTestParamClearTextDataOperationTimeoutVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // BIG_ENDIAN is false, so the low byte comes first. The bytes are read unsigned and taken
        // as an int.
        return new PhysicalPresenceTestParamClearTextDataOperationTimeoutVal(readByteArray(stream, UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }

    public PhysicalPresenceTestParamClearTextDataOperationTimeoutVal(final long value) {
        // Passes both the long and its truncated int to validateCast before delegating to the int
        // constructor.
        this(validateCast(value, Integer.valueOf((int) value)).intValue());
    }

    public PhysicalPresenceTestParamClearTextDataOperationTimeoutVal(final int value) {
        super(value, false);
    }
}
