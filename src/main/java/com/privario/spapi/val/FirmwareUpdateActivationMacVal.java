package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * The Mac (authentication code) of the firmware update activation.
 */
@SuppressWarnings("all")
public class FirmwareUpdateActivationMacVal extends BinaryValue {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdateActivationMacVal";
    /**
     * MAC length in bits; with BYTES below this gives 16 bytes.
     */
    public static final int SIZE = 128;
    public static final int VERSION = 0;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /* END SPAPI STATIC MEMBERS */

    public FirmwareUpdateActivationMacVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    /**
     * Read a binary value of {@link #SIZE} bits from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @NonNull
    public static FirmwareUpdateActivationMacVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Consumes exactly SIZE bits from the stream, positioning it just after the MAC.
        byte[] value = BinaryValue.readBinary(stream, SIZE);
        return new FirmwareUpdateActivationMacVal(value);
    }

    /**
     * <p>
     * Firmware update macs have fixed length array backing.
     * </p>
     *
     * @param value the value to be checked for acceptability
     * @return <code>true</code> if the value is acceptable, <code>false</code> otherwise
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        // Accepts only arrays of exactly BYTES length, in addition to the base checks, so a
        // shorter or longer array is rejected.
        return super.validate(value) && value.length == BYTES;
    }
}
