/*
 * A one-byte flag set whose bit 0 is the perform-manoeuvre flag. It is read as an unsigned value
 * and written back through a temporary IntValue, using the same size, signedness and byte order in
 * both directions. isPerformManoeuvre and setPerformManoeuvre test and change bit 0 through get
 * and set, leaving the other bits as they are.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({ "WeakerAccess" })
public class PhysicalPresenceTestParamClearTextDataFlagsVal extends SetValue {
    /** Perform manoeuvre bit. */
    private static final int PERFORM_MANOEUVRE_INDEX = 0;

    public static final int SIZE = 8;

    public static final int BYTES = Converters.bitsToBytes(SIZE);
    private final static boolean SIGNED = false;
    // With a single byte of data, the byte order has no effect on the value.
    public final static boolean BIG_ENDIAN = false;

    // The Long from IntValue.fromByteArray is unboxed when it is passed to the long constructor.
    @Nullable public static PhysicalPresenceTestParamClearTextDataFlagsVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        // Reads an unsigned byte into a Long.
        final Long value = IntValue.fromByteArray(stream, SIZE, SIGNED, BIG_ENDIAN).get();
        return new PhysicalPresenceTestParamClearTextDataFlagsVal(value);
    }


    public static final String BASE_NAME = "PhysicalPresenceTestParamClearTextDataFlagsVal";
    public static final int VERSION = 0;

    public PhysicalPresenceTestParamClearTextDataFlagsVal(final long value) {
        super(value, SIGNED);
    }

    // Always reports true, whatever the current bits are.
    public boolean isFrozen() {
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Builds a temporary IntValue with the same SIZE, SIGNED and BIG_ENDIAN used by
        // fromByteArray, so the byte written matches what is read back.
        @SuppressWarnings("UnnecessaryLocalVariable")
        final IntValue<Long> intValue = new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN);
        intValue.toByteArray(stream);
        return stream;
    }

    //region Accessors

    /**
     * perform_manoeuvre - Perform manoeuvre bit.
     *
     * @return {@code true} if set, else {@code false}.
     */
    public boolean isPerformManoeuvre() {
        // Tests only bit 0. For example, a stored value of 5 (binary 101) gives true, and 4
        // (binary 100) gives false.
        return (get() & (1L << PERFORM_MANOEUVRE_INDEX)) != 0;
    }

    /**
     * Sets flag for perform_manoeuvre - Perform manoeuvre bit.
     *
     * @param enabled the new value for perform_manoeuvre.
     *
     * @see #isPerformManoeuvre()
     */
    public void setPerformManoeuvre(final boolean enabled) {
        set(enabled ? get() | (1L << PERFORM_MANOEUVRE_INDEX)
                : get() & ~(1L << PERFORM_MANOEUVRE_INDEX));
    }

    //endregion
}
