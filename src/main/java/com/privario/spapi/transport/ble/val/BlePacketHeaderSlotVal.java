/*
 * Stores a packet header slot number as an unsigned 8-bit value whose MIN and MAX match the UInt8
 * limits. The long constructor and fromByteArray both funnel into the short constructor, which
 * hands the value to the base with big-endian set.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BlePacketHeaderSlotVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BlePacketHeaderSlotVal";

    // region Constants
    public static final boolean BIG_ENDIAN = true;

    @SuppressWarnings({"WeakerAccess"})
    public static final int VERSION = 0;

    @SuppressWarnings({"WeakerAccess"})
    public static final short MIN = IntValue.UInt8.MIN_VALUE;

    @SuppressWarnings({"WeakerAccess"})
    public static final short MAX = IntValue.UInt8.MAX_VALUE;
    // endregion

    /**
     * Constructor
     *
     * @param value long, checked to fit before narrowing
     */
    @SuppressWarnings({"WeakerAccess"})
    public BlePacketHeaderSlotVal(long value) {
        // validateCast receives the long and its short cast before use; for example, 131072 casts
        // to 0.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param version Short
     */
    @SuppressWarnings({"WeakerAccess"})
    public BlePacketHeaderSlotVal(short version) {
        super(version, true);
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderSlotVal
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderSlotVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads SIZE bytes in big-endian order and wraps the short they yield; this class adds no
        // extra range check.
        return new BlePacketHeaderSlotVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }
}
