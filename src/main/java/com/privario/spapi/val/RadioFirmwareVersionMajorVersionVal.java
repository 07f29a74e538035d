/*
 * Wraps one unsigned 8-bit value for the major version field of RadioFirmwareVersionVal, stored in
 * a short with big-endian order. Instances are built directly or by fromByteArray, which consumes
 * the field from a shared stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings({
        "SimplifiableIfStatement",
        "WeakerAccess",
        "EqualsWhichDoesntCheckParameterClass",
        "unused"
})
public class RadioFirmwareVersionMajorVersionVal extends IntValue.UInt8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RadioFirmwareVersionMajorVersionVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public RadioFirmwareVersionMajorVersionVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // Narrowing a long to short drops the high bits, for example 70000 becomes 4464. The original
    // long goes to validateCast along with the narrowed value.
    public RadioFirmwareVersionMajorVersionVal(long value) {
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static RadioFirmwareVersionMajorVersionVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads the inherited SIZE from the stream's current position as unsigned big-endian, so
        // the caller must have consumed any earlier fields first.
        return new RadioFirmwareVersionMajorVersionVal(IntValue.readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

}
