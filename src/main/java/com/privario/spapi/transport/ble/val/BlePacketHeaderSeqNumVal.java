/*
 * Represents a packet header sequence number as an unsigned 8-bit value with the full UInt8 range
 * as MIN and MAX. A long, a short or bytes read from a stream all lead to the short constructor,
 * which passes big-endian to the base.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BlePacketHeaderSeqNumVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BlePacketHeaderSeqNumVal";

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
    public BlePacketHeaderSeqNumVal(long value) {
        // Casts the long to short after passing both forms to validateCast; for example, 65792
        // casts to 256, which is still above the UInt8 maximum.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param version Short
     */
    @SuppressWarnings({"WeakerAccess"})
    public BlePacketHeaderSeqNumVal(short version) {
        super(version, true);
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderSeqNumVal
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderSeqNumVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads SIZE bytes from the stream in big-endian order and builds the value from the
        // resulting short.
        return new BlePacketHeaderSeqNumVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }
}
