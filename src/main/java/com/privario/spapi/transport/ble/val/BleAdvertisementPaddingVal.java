/*
 * Wraps an unsigned 8-bit advertisement byte in big-endian mode. It can be built from a long,
 * after a narrowing check, from a short, or by reading from a stream.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementPaddingVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BleAdvertisementPaddingVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    // helper method to cast into this type
    public BleAdvertisementPaddingVal(long value) {
        // Narrows the long with a short cast and gives both values to IntValue.validateCast, whose
        // result feeds the short constructor.
        this(IntValue.validateCast(value, (short) value));
    }

    public BleAdvertisementPaddingVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementPaddingVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes UInt8.SIZE bytes using big-endian order and passes the getShort result to the
        // short constructor.
        return new BleAdvertisementPaddingVal(IntValue.readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

}
