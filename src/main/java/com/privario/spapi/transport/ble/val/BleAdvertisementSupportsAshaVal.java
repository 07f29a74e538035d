/*
 * Wraps an unsigned 8-bit advertisement flag field in big-endian mode. It can be built from a
 * long, which is narrowed and checked, from a short, or by reading from a stream.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementSupportsAshaVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BleAdvertisementSupportsAshaVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    // helper method to cast into this type
    public BleAdvertisementSupportsAshaVal(long value) {
        // Casts the long to short and passes both values through IntValue.validateCast before
        // delegating to the short constructor.
        this(IntValue.validateCast(value, (short) value));
    }

    public BleAdvertisementSupportsAshaVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementSupportsAshaVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads UInt8.SIZE bytes big-endian, so the stream advances by that many bytes, and
        // constructs the value from the getShort result.
        return new BleAdvertisementSupportsAshaVal(IntValue.readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

}
