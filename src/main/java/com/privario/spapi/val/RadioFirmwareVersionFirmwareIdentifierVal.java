/*
 * Wraps one unsigned 8-bit value, stored in a short and fixed to big-endian order, used as the
 * firmware identifier field of RadioFirmwareVersionVal. A value comes either from one of the
 * constructors or from fromByteArray reading the next field of a stream.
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
public class RadioFirmwareVersionFirmwareIdentifierVal extends IntValue.UInt8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RadioFirmwareVersionFirmwareIdentifierVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public RadioFirmwareVersionFirmwareIdentifierVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // A plain Java cast keeps only the low 16 bits, so 65536 becomes 0. validateCast receives both
    // the original long and the narrowed short so it can compare them.
    public RadioFirmwareVersionFirmwareIdentifierVal(long value) {
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static RadioFirmwareVersionFirmwareIdentifierVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes the next field from the stream using the inherited SIZE, unsigned reading and
        // big-endian order, then takes the result as a short.
        return new RadioFirmwareVersionFirmwareIdentifierVal(IntValue.readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

}
