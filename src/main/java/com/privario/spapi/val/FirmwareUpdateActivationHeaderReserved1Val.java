/*
 * Carries the 16-bit reserved field of the firmware update activation header as raw bytes. It
 * shares BASE_NAME with FirmwareUpdateActivationHeaderReserved2Val and differs from it in VERSION
 * and SIZE.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Firmware update activation header - Reserved
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivationHeaderReserved1Val extends BinaryValue {
    /**
     * Base SPAPI name: FirmwareUpdateActivationHeaderReservedVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderReservedVal";
    /**
     * Current SPAPI version: 1
     */
    public static final int VERSION = 1;
    /**
     * Buffer size in bits: 16.
     */
    public static final int SIZE = 16;
    /**
     * Declared (nominal) buffer size in bytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public FirmwareUpdateActivationHeaderReserved1Val(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @NonNull
    public static FirmwareUpdateActivationHeaderReserved1Val fromByteArray(@NonNull ByteArrayInputStream packet) {
        // readBinary is given SIZE, a count in bits, not bytes.
        return new FirmwareUpdateActivationHeaderReserved1Val(readBinary(packet, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // Beyond the base check, the array length must equal BYTES, the byte count derived from
        // SIZE, so any other length fails.
        return super.validate(value) && value.length == BYTES;
    }
}
