package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>Representation of the flags field of the physical presence test result clear text data.</p>
 *
 * @see SetValue
 */
public class PhysicalPresenceTestResultClearTextDataFlagsVal extends SetValue {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestResultClearTextDataFlagsVal";

    // Bit index of the manoeuvre performed flag
    private static final int MANOEUVRE_PERFORMED_INDEX = 0;
    /**
     * The flags occupy one byte, 8 bits.
     */
    public static final int SIZE = 8;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    private static final boolean SIGNED = false;
    public static final boolean BIG_ENDIAN = false;

    /**
     * Construct a flags value from the primitive value.
     *
     * @param primitiveValue primitive value of the flags value
     */
    public PhysicalPresenceTestResultClearTextDataFlagsVal(long primitiveValue) {
        // Flags are treated as unsigned, matching SIGNED.
        super(primitiveValue, false);
    }

    /**
     * Returns whether this flag set is frozen.
     *
     * @return whether this flag set is frozen.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isFrozen() {
        return true;
    }

    /**
     * Returns whether the manoeuvre was performed.
     *
     * @return whether the manoeuvre was performed.
     */
    public boolean isManoeuvrePerformed() {
        // Tests bit 0 only. For example, a raw value of 0x03 reports true and 0x02 reports false.
        return (get().longValue() & (1L << MANOEUVRE_PERFORMED_INDEX)) != 0;
    }

    /**
     * Sets whether the manoeuvre was performed.
     *
     * @param performed whether the manoeuvre was performed.
     */
    public void setManoeuvrePerformed(boolean performed) {
        set(performed ? (get().longValue() | (1L << MANOEUVRE_PERFORMED_INDEX)) : (get().longValue() & ~(1L << MANOEUVRE_PERFORMED_INDEX)));
    }

    /**
     * @hide
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);
        // Writes exactly SIZE bits as unsigned little-endian.
        IntValue<?> iv = new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN);
        iv.toByteArray(os);
        return os;
    }

    /**
     * Returns a {@code PhysicalPresenceTestResultClearTextDataFlagsVal} constructed from the given byte array {@code is}.
     *
     * @param is the byte array input stream to read
     * @return a {@code PhysicalPresenceTestResultClearTextDataFlagsVal} constructed from the given byte array {@code is}
     */
    @Nullable
    public static PhysicalPresenceTestResultClearTextDataFlagsVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);
        // Reads one unsigned byte. The cast below relies on IntValue producing a Long for this
        // width.
        IntValue<?> iv = IntValue.fromByteArray(is, SIZE, SIGNED, BIG_ENDIAN);
        return new PhysicalPresenceTestResultClearTextDataFlagsVal((Long) iv.get());
    }
}
