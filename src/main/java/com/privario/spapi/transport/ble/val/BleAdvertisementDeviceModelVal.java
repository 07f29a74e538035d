/*
 * Wraps an unsigned 16-bit advertisement field in little-endian byte order. It can be built from
 * an int, from a long that is narrowed, or by reading from a stream.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementDeviceModelVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "BleAdvertisementDeviceModelVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = false;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    public static final int MAX = IntValue.UInt16.MAX_VALUE;

    public BleAdvertisementDeviceModelVal(int value) {
        super(value, BIG_ENDIAN);
    }

    // helper method to cast into this type
    public BleAdvertisementDeviceModelVal(long value) {
        // Narrows the long to int and passes both to IntValue.validateCast, whose result selects
        // the int constructor.
        this(IntValue.validateCast(value, (int) value));
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementDeviceModelVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes UInt16.SIZE bytes from the stream in little-endian order and takes the value as
        // an int, which can hold every unsigned 16-bit value.
        return new BleAdvertisementDeviceModelVal(IntValue.readByteArray(inputStream, IntValue.UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }

}
