package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * The User Data Compatibility value of the firmware update activation header.
 */
@SuppressWarnings("all")
public class FirmwareUpdateActivationHeaderUserDataCompatibilityVal extends IntValue.UInt32 {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderUserDataCompatibilityVal";
    /**
     * Multi-byte values of this type are little-endian; the stream read below and the superclass
     * constructor both take this flag, so changing it changes both the wire order and what is
     * written.
     */
    public static final boolean BIG_ENDIAN = false;
    public static final int VERSION = 0;
    public static final long MIN = IntValue.UInt32.MIN_VALUE;
    public static final long MAX = IntValue.UInt32.MAX_VALUE;
    /* END SPAPI STATIC MEMBERS */


    public FirmwareUpdateActivationHeaderUserDataCompatibilityVal(long value) {
        super(value, BIG_ENDIAN);
    }


    /**
     * Read an unsigned 32 bit value from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @NonNull
    public static FirmwareUpdateActivationHeaderUserDataCompatibilityVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        // Reads exactly UInt32.SIZE bits as unsigned, so a stored value falls within MIN..MAX and
        // fits in a long.
        ByteBuffer value = IntValue.readByteArray(stream, IntValue.UInt32.SIZE, false, BIG_ENDIAN);

        return new FirmwareUpdateActivationHeaderUserDataCompatibilityVal(value.getLong());
    }
}
