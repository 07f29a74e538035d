package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * BinaryValue for {@code privario.firmware_update.command.VerifyBlockParam} datatype.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateVerifyBlockParamVal extends BinaryValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateVerifyBlockParamVal";
    /**
     * The limit is in bits: 512 / 8 gives MAX_BYTES = 64.
     */
    public static final int MAX_SIZE = 512;
    public static final int MAX_BYTES = (int) (Converters.bitsToBytes(MAX_SIZE));

    /**
     * Constructs a new {@link FirmwareUpdateVerifyBlockParamVal} with the given {@code buffer}.
     * <p>
     * <i>Note: Byte-size of binary buffer is undefined.</i>
     *
     * @param buffer the {@link byte[]} buffer
     */
    public FirmwareUpdateVerifyBlockParamVal(@NonNull byte[] buffer) {
        // -1 marks the length as not fixed; only the MAX_BYTES upper bound in validate restricts
        // it.
        super(buffer, -1);
    }

    /**
     * Obtain an {@code instance} of FirmwareUpdateVerifyBlockParamVal from a byte array stream.
     * The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.command.VerifyBlockParam} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     */
    @NonNull
    public static FirmwareUpdateVerifyBlockParamVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {

        // Reads with length -1, so the blob size is not fixed here and is limited only by
        // validate.
        return new FirmwareUpdateVerifyBlockParamVal(readBinary(byteArrayInputStream, -1));
    }



    /**
     * Validates the {@link BinaryValue#getBlob() blob} is not larger than the max byte size.
     *
     * {@inheritDoc}
     *
     * @see #MAX_BYTES
     */
    @Override
    public boolean validate(@NonNull byte[] blob) {

        // check that the blob does not exceed the maximum byte size
        return super.validate(blob) && blob.length <= MAX_BYTES;
    }
}
