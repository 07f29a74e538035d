package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Treble Value.
 */
public class TrebleVal extends IntValue.Int8 {
    /**
     * Maximum TrebleVal
     */
    public static final byte MAX = 30;
    /**
     * Minimum TrebleVal
     */
    public static final byte MIN = -30;
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TrebleVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Create a new TrebleVal from a given {@link Number}.
     *
     * @throws ValueOutOfRangeException value does not fit into TrebleVal
     */
    public TrebleVal(final long value) {
        // The long must fit a signed byte; the range of -30 to 30 is enforced separately by
        // validate.
        this(IntValue.validateCast(value, (byte) value).byteValue());
    }

    /**
     * Create a new TrebleVal 'glue'd to an byte value.
     */
    public TrebleVal(final byte value) {
        super(value, true);
    }

    /**
     * Deserialize from a {@link ByteArrayInputStream}
     */
    @NonNull
    public static TrebleVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        // Reads signed, so byte 0xE2 decodes as -30 rather than 226.
        return new TrebleVal(IntValue.readByteArray(strm, SIZE, true, BIG_ENDIAN).get());
    }

    @Override
    public boolean validate(@NonNull final Byte value) {
        // Inclusive bounds: -30 and 30 pass, -31 and 31 fail.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
