package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Implant ID number.
 */
public class ImplantResistorIdIdVal extends IntValue.UInt32 {

    /** {@inheritDoc} */
    public static final boolean BIG_ENDIAN = true;

    /**
     * The accepted ID range is 0 to 999999, which is narrower than the full unsigned 32-bit range.
     */
    public static final int MIN = 0;
    public static final int MAX = 999999;

    /**
     * Constructor for SPAPI Builtin type 'UInt32'.
     *
     * @param v The held value.
     */
    public ImplantResistorIdIdVal(long v) {
        super(v, BIG_ENDIAN);
    }

    /**
     * Parse a value from the given {@link ByteArrayInputStream} and return the new object.
     *
     * @param stream The stream containing the bytes to be read.
     *
     * @return A new constructed object.
     */
    @NonNull
    public static ImplantResistorIdIdVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // The value is read as SIZE bits in big-endian order and widened to long, so an unsigned
        // value above Integer.MAX_VALUE is kept positive.
        return new ImplantResistorIdIdVal(readByteArray(stream, SIZE, false, BIG_ENDIAN).getLong());
    }

    /**
     * Validate a value.
     *
     * @param v The value to validate.
     *
     * @return Returns <code>true</code> if this value passes validation and lies within
     * {@link #MIN} and {@link #MAX}.
     */
    @Override
    public boolean validate(@NonNull Long v) {
        // The base validation runs first. Values above 999999 are then rejected even though they
        // fit in 32 bits; for example, 1000000 fails.
        return (super.validate(v) && (v >= MIN) && (v <= MAX));
    }
}
