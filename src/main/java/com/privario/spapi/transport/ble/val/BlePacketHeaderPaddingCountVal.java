/*
 * Holds a packet header padding count as an unsigned 8-bit value whose MIN and MAX are the full
 * UInt8 limits. The long constructor and fromByteArray both end in the short constructor, which
 * passes the value to the UInt8 base with big-endian set.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BlePacketHeaderPaddingCountVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BlePacketHeaderPaddingCountVal";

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
    public BlePacketHeaderPaddingCountVal(long value) {
        // The long is cast to short, and validateCast is handed both forms before the short
        // constructor runs; for example, 65537 casts to 1.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param version Short
     */
    @SuppressWarnings({"WeakerAccess"})
    public BlePacketHeaderPaddingCountVal(short version) {
        super(version, true);
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderPaddingCountVal
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderPaddingCountVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads SIZE bytes in big-endian order and wraps the short result; this class adds no
        // range check beyond the base class.
        return new BlePacketHeaderPaddingCountVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }
}
