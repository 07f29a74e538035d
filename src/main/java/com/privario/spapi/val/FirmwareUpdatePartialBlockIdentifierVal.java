package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Identifies a partial block within a full block
 */
@SuppressWarnings("all")
public class FirmwareUpdatePartialBlockIdentifierVal extends IntValue.UInt8 {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdatePartialBlockIdentifierVal";
    /**
     * A single byte has no byte order, so this flag does not change the encoding.
     */
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;
    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;
    /* END SPAPI STATIC MEMBERS */


    public FirmwareUpdatePartialBlockIdentifierVal(long value) {
        // The cast keeps only the low 16 bits; validateCast is given both the original and the
        // cast value so that out-of-range input can be compared against what survived the cast.
        this(validateCast(value, (short) value));
    }

    public FirmwareUpdatePartialBlockIdentifierVal(short value) {
        super(value, BIG_ENDIAN);
    }


    /**
     * Read an unsigned 8 bit value from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @NonNull
    public static FirmwareUpdatePartialBlockIdentifierVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        // Reads one unsigned byte, so the value is 0..255 and is held in a short to avoid sign
        // issues.
        ByteBuffer value = IntValue.readByteArray(stream, IntValue.UInt8.SIZE, false, BIG_ENDIAN);

        return new FirmwareUpdatePartialBlockIdentifierVal(value.getShort());
    }
}
