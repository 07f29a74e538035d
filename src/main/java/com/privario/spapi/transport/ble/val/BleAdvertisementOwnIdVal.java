/*
 * Holds an unsigned 32-bit advertisement identifier in big-endian order. It is stored in a long so
 * that values above the signed int maximum stay positive.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementOwnIdVal extends IntValue.UInt32 {

    public static final String BASE_NAME = "BleAdvertisementOwnIdVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final long MIN = IntValue.UInt32.MIN_VALUE;
    public static final long MAX = IntValue.UInt32.MAX_VALUE;

    public BleAdvertisementOwnIdVal(long value) {
        // Hands the long directly to the base class with the big-endian flag; no narrowing cast
        // happens here.
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementOwnIdVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads UInt32.SIZE bytes from the stream big-endian and keeps the result as a long.
        return new BleAdvertisementOwnIdVal(IntValue.readByteArray(inputStream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

}
