/*
 * Wraps an unsigned 8-bit advertisement field marked little-endian. It is built from a long that
 * is narrowed, from a short, or by reading from a stream.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementDeviceTypeVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BleAdvertisementDeviceTypeVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = false;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    // helper method to cast into this type
    public BleAdvertisementDeviceTypeVal(long value) {
        // The long is narrowed with a short cast and checked through IntValue.validateCast before
        // the short constructor runs.
        this(IntValue.validateCast(value, (short) value));
    }

    public BleAdvertisementDeviceTypeVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementDeviceTypeVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes UInt8.SIZE bytes from the stream using little-endian order and converts the
        // result through getShort.
        return new BleAdvertisementDeviceTypeVal(IntValue.readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

}
