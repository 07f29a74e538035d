package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * BinaryValue for {@code privario.firmware_update.command.WritePartialBlockParam.Data} datatype.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateWritePartialBlockParamDataVal extends BinaryValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateWritePartialBlockParamDataVal";
    /**
     * The limit is in bits: 832 / 8 gives MAX_BYTES = 104.
     */
    public static final int MAX_SIZE = 832;
    public static final int MAX_BYTES = (int) (Converters.bitsToBytes(MAX_SIZE));

    /**
     * Constructs a new {@link FirmwareUpdateWritePartialBlockParamDataVal} with the given {@code buffer}.
     * <p>
     * <i>Note: Byte-size of binary buffer is undefined.</i>
     *
     * @param buffer the {@link byte[]} buffer
     */
    public FirmwareUpdateWritePartialBlockParamDataVal(@NonNull byte[] buffer) {
        // -1 marks the length as not fixed; only the MAX_BYTES upper bound in validate restricts
        // it.
        super(buffer, -1);
    }

    /**
     * Obtain an {@code instance} of FirmwareUpdateWritePartialBlockParamDataVal from a byte array stream.
     * The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.command.WritePartialBlockParam.Data} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     */
    @NonNull
    public static FirmwareUpdateWritePartialBlockParamDataVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {

        // Reads with length -1, so the blob size is not fixed here and is limited only by
        // validate.
        return new FirmwareUpdateWritePartialBlockParamDataVal(readBinary(byteArrayInputStream, -1));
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
