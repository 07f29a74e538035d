/*
 * Carries the 128-bit reserved field of the firmware update activation header as raw bytes. It
 * shares BASE_NAME with FirmwareUpdateActivationHeaderReserved1Val and differs from it only in
 * VERSION and SIZE.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Firmware update activation header - Reserved
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivationHeaderReserved2Val extends BinaryValue {
    /**
     * Base SPAPI name: FirmwareUpdateActivationHeaderReservedVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderReservedVal";
    /**
     * Current SPAPI version: 2
     */
    public static final int VERSION = 2;
    /**
     * Buffer size in bits: 128.
     */
    public static final int SIZE = 128;
    /**
     * Declared (nominal) buffer size in bytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public FirmwareUpdateActivationHeaderReserved2Val(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @NonNull
    public static FirmwareUpdateActivationHeaderReserved2Val fromByteArray(@NonNull ByteArrayInputStream packet) {
        // readBinary is given SIZE, a count in bits, and the bytes it returns go to the
        // constructor unchanged.
        return new FirmwareUpdateActivationHeaderReserved2Val(readBinary(packet, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // The base check alone is not enough: the length must also equal BYTES, derived from the
        // 128-bit SIZE.
        return super.validate(value) && value.length == BYTES;
    }
}
