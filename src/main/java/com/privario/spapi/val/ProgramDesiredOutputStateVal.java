package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Struct describing the desired state for various processing blocks for a program.
 */
@SuppressWarnings("RedundantFieldInitialization")
public class ProgramDesiredOutputStateVal extends SetValue
{
    public static final String BASE_NAME = "ProgramDesiredOutputStateVal";
    public static final int VERSION = 0;

    /**
     * Integer size for the ProgramDesiredOutputStateVal in bits.
     */
    public static final int SIZE = 8;

    /**
     * Integer size for the ProgramDesiredOutputStateVal in bytes.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    private static final boolean SIGNED = false;

    public static final boolean BIG_ENDIAN = true;

    private static final int CI_INDEX = 0;
    private static final int ACO_INDEX = 1;

    public ProgramDesiredOutputStateVal(long bits)
    {
        // The bits are kept as given; nothing here masks them to SIZE, and BIG_ENDIAN only affects
        // how the value is serialized.
        super(bits, BIG_ENDIAN);
    }

    /**
     * Gets whether the ACO feature is desired for the program.
     *
     * @return whether the ACO feature is desired
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isAco()
    {
        // Shift binds tighter than &, so this tests bit 1: a value of 2 or 3 reports ACO as
        // desired.
        return (get() & 1 << ACO_INDEX) != 0;
    }

    /**
     * Gets whether the CI feature is desired for the program.
     *
     * @return whether the CI feature is desired
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public boolean isCi()
    {
        // Tests bit 0 only, so a value of 1 or 3 reports CI as desired, independent of the ACO
        // bit.
        return (get() & 1 << CI_INDEX) != 0;
    }

    /**
     * Always reports frozen, whatever the bits hold or whether a setter was called.
     */
    public boolean isFrozen()
    {
        return true;
    }

    /**
     * Sets whether the ACO feature is desired for the program.
     *
     * @param value whether value
     */
    @SuppressWarnings("WeakerAccess")
    public void setAco(boolean value)
    {
        set(value
                ? get() | 1 << ACO_INDEX
                : get() & ~(1 << ACO_INDEX));
    }

    /**
     * Sets whether the CI feature is desired for the program.
     * @param value whether value
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setCi(boolean value)
    {
        set(value
                ? get() | 1 << CI_INDEX
                : get() & ~(1 << CI_INDEX));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os)
    {
        Checks.checkNotNull(os);
        // Always writes SIZE bits (one byte), so the encoded length is fixed even when no flag is
        // set.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(os);

        return os;
    }

    /**
     * Parses a ProgramDesiredOutputStateVal from a {@link ByteArrayInputStream}.
     * <p>
     * Please note the input stream will be read from its current position.
     *
     * @param is ByteArrayInputStream containing the bytes.
     * @return the parsed {@link ProgramDesiredOutputStateVal}.
     * @see ByteArrayInputStream#mark(int)
     */
    @Nullable
    @SuppressWarnings("unused")
    public static ProgramDesiredOutputStateVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        Checks.checkNotNull(is);

        // Reads exactly BYTES bytes from the current position.
        Long value = IntValue.fromByteArray(is, SIZE, SIGNED, BIG_ENDIAN).get();

        return new ProgramDesiredOutputStateVal(value);
    }
}
