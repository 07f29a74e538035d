/*
 * Holds the part-count byte of the firmware update activation header, a big-endian unsigned 8-bit
 * value within MIN to MAX. It is built from a long checked by IntValue.validateCast, from a short
 * passed straight to the UInt8 base, or from one byte-sized field read from a packet.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware update activation header - PartCount
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivationHeaderPartCountVal extends IntValue.UInt8 {
    /**
     * Base SPAPI name: FirmwareUpdateActivationHeaderPartCountVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderPartCountVal";
    /**
     * Current SPAPI version: 0
     */
    public static final int VERSION = 0;
    /**
     * Specifies big-endian byte order when packetised
     */
    @SuppressWarnings("WeakerAccess")
    public static final boolean BIG_ENDIAN = true;
    /**
     * Minimum value (inclusive): 0.
     */
    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    /**
     * Maximum value (inclusive): 255.
     */
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public FirmwareUpdateActivationHeaderPartCountVal(long value) {
        this(IntValue.validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public FirmwareUpdateActivationHeaderPartCountVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static FirmwareUpdateActivationHeaderPartCountVal fromByteArray(@NonNull ByteArrayInputStream packet) {
        // Reads IntValue.UInt8.SIZE bits in big-endian order and hands the short from the result
        // to the short constructor.
        return new FirmwareUpdateActivationHeaderPartCountVal(IntValue.readByteArray(packet, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
