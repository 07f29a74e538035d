package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * IntValue for {@code privario.firmware_update.command.WritePartialBlockParam.SeqNum} datatype.
 *
 * <p><i>size = 8 bits</i></p>
 * <p><i>base type = UINT8 (BIG_ENDIAN)</i></p>
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateWritePartialBlockParamSeqNumVal extends IntValue.UInt8 {

    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateWritePartialBlockParamSeqNumVal";

    /**
     * Range is inherited from the unsigned 8-bit base type, so no narrower sequence range is
     * imposed.
     */
    public static final short MIN = MIN_VALUE;
    public static final short MAX = MAX_VALUE;

    /**
     * Constructor
     *
     * @param value the initial value; validated against its {@code short} cast
     */
    public FirmwareUpdateWritePartialBlockParamSeqNumVal(long value) {

        // Validates the long against its short cast, so values that do not fit in a short are
        // rejected instead of silently truncated.
        this(validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param value      the initial value
     *
     */
    public FirmwareUpdateWritePartialBlockParamSeqNumVal(short value) {

        super(value, BIG_ENDIAN);
    }

    /**
     * Obtain an instance of FirmwareUpdateWritePartialBlockParamSeqNumVal by parsing a byte array
     * stream. The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.command.WritePartialBlockParam.SeqNum} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     */
	@NonNull
    public static FirmwareUpdateWritePartialBlockParamSeqNumVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        
        // Reads SIZE bits of unsigned big-endian data from the stream and converts the result to a
        // short.
        return new FirmwareUpdateWritePartialBlockParamSeqNumVal(readByteArray(byteArrayInputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

}
