package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Volume Value.
 */
public class VolumeVal extends IntValue.UInt8 {
    /**
     * Maximum VolumeVal
     */
    public static final short MAX = 10;
    /**
     * Minimum VolumeVal
     */
    public static final short MIN = 1;
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "VolumeVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Create a new VolumeVal from a given {@link Number}.
     *
     * @throws ValueOutOfRangeException value does not fit into VolumeVal
     */
    public VolumeVal(final long value) {
        // Narrowing to short is checked; the 1 to 10 range is enforced separately by validate.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Create a new VolumeVal 'glue'd to an short value.
     */
    public VolumeVal(final short value) {
        super(value, true);
    }

    /**
     * Deserialize from a {@link ByteArrayInputStream}
     */
    @NonNull
    public static VolumeVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        // Unsigned read, so a byte of 0xFF becomes 255 and then fails validate instead of being
        // -1.
        return new VolumeVal(IntValue.readByteArray(strm, SIZE, false, BIG_ENDIAN).getShort());
    }

    @Override
    public boolean validate(@NonNull final Short value) {
        // Inclusive range 1 to 10; zero is rejected even though it fits an unsigned byte.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
