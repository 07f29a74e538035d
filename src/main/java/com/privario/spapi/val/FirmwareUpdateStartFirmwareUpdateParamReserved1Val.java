package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Reserved field of the start firmware update parameters.
 */
@SuppressWarnings("all")
public class FirmwareUpdateStartFirmwareUpdateParamReserved1Val extends BinaryValue {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateParamReservedVal";
    /**
     * Three bytes; BASE_NAME differs from the class name, so lookups by name must use the constant
     * rather than the class name.
     */
    public static final int SIZE = 24;
    public static final int VERSION = 1;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /* END SPAPI STATIC MEMBERS */

    public FirmwareUpdateStartFirmwareUpdateParamReserved1Val(@NonNull byte[] value) {
        super(value, SIZE);
    }

    /**
     * Read a binary value of {@link #SIZE} bits from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @NonNull
    public static FirmwareUpdateStartFirmwareUpdateParamReserved1Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Consumes SIZE bits, keeping the stream aligned for the next field even though the
        // contents are reserved.
        byte[] value = BinaryValue.readBinary(stream, SIZE);
        return new FirmwareUpdateStartFirmwareUpdateParamReserved1Val(value);
    }

    /**
     * <p>
     * This must be a fixed length binary value
     * </p>
     *
     * @param value the value to be checked for acceptability
     * @return <code>true</code> if the value is acceptable, <code>false</code> otherwise
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        // Any array that is not exactly BYTES long is rejected even if the base check passes.
        return super.validate(value) && value.length == BYTES;
    }
}
