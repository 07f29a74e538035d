/*
 * Carries the reserved byte of a packet header as an unsigned 8-bit value bounded by the UInt8
 * MIN_VALUE and MAX_VALUE. Values come from a long, a short or a stream, and every path reaches
 * the short constructor with big-endian set.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BlePacketHeaderReservedVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BlePacketHeaderReservedVal";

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
    public BlePacketHeaderReservedVal(long value) {
        // The long is cast to short, and validateCast sees both the original and the cast value;
        // for example, 65791 casts to 255.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param version Short
     */
    @SuppressWarnings({"WeakerAccess"})
    public BlePacketHeaderReservedVal(short version) {
        super(version, true);
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderReservedVal
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderReservedVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // SIZE bytes are read in big-endian order, and the short they yield is wrapped with no
        // further range check in this class.
        return new BlePacketHeaderReservedVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }
}
