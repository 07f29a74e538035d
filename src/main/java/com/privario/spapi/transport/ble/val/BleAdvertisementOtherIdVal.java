/*
 * Wraps an unsigned 32-bit advertisement identifier read in big-endian order. A long is used so
 * that the full unsigned range fits.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementOtherIdVal extends IntValue.UInt32 {

    public static final String BASE_NAME = "BleAdvertisementOtherIdVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final long MIN = IntValue.UInt32.MIN_VALUE;
    public static final long MAX = IntValue.UInt32.MAX_VALUE;

    public BleAdvertisementOtherIdVal(long value) {
        // The long is passed straight to the base class; unlike the 8-bit wrappers, there is no
        // validateCast step here.
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementOtherIdVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes UInt32.SIZE bytes big-endian and takes the value as a long.
        return new BleAdvertisementOtherIdVal(IntValue.readByteArray(inputStream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

}
