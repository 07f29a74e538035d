/*
 * Holds the unsigned 8-bit release version field of RadioFirmwareVersionVal in a short, always
 * written big-endian. Values are created through the constructors or decoded with fromByteArray
 * from a stream shared with the sibling fields.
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
public class RadioFirmwareVersionReleaseVersionVal extends IntValue.UInt8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RadioFirmwareVersionReleaseVersionVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public RadioFirmwareVersionReleaseVersionVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // The short cast alone wraps out-of-range input, so -1 becomes -1 and 65535 also becomes -1.
    // validateCast sees the untouched long as well as the cast value.
    public RadioFirmwareVersionReleaseVersionVal(long value) {
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static RadioFirmwareVersionReleaseVersionVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Decodes one field at the stream's current position, unsigned and big-endian, and passes
        // the result on as a short.
        return new RadioFirmwareVersionReleaseVersionVal(IntValue.readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

}
