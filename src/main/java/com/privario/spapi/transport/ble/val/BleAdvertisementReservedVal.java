/*
 * Holds an unsigned 8-bit advertisement byte flagged big-endian. Instances come from a narrowing
 * long constructor, a short constructor, or fromByteArray.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementReservedVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BleAdvertisementReservedVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    // helper method to cast into this type
    public BleAdvertisementReservedVal(long value) {
        // The narrowed short and the original long both go to IntValue.validateCast, and its
        // result picks the short overload.
        this(IntValue.validateCast(value, (short) value));
    }

    public BleAdvertisementReservedVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementReservedVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Each call takes UInt8.SIZE bytes from the stream in big-endian order and builds the
        // value from their short form.
        return new BleAdvertisementReservedVal(IntValue.readByteArray(inputStream, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

}
