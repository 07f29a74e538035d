/*
 * Holds the flags byte of the firmware update activation header as a big-endian unsigned 8-bit
 * integer bounded by MIN and MAX. Values come either from a long, passed through
 * IntValue.validateCast together with its short-truncated form, or from a byte read off a packet.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware update activation header - Flags
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivationHeaderFlagsVal extends IntValue.UInt8 {
    /**
     * Base SPAPI name: FirmwareUpdateActivationHeaderFlagsVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderFlagsVal";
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

    public FirmwareUpdateActivationHeaderFlagsVal(long value) {
        // The narrowing to short happens before the call, so validateCast receives both the
        // original long and the truncated short; the shortValue of its result goes to the short
        // constructor.
        this(IntValue.validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public FirmwareUpdateActivationHeaderFlagsVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static FirmwareUpdateActivationHeaderFlagsVal fromByteArray(@NonNull ByteArrayInputStream packet) {
        return new FirmwareUpdateActivationHeaderFlagsVal(IntValue.readByteArray(packet, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
