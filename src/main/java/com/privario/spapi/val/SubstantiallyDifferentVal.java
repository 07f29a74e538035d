package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("ALL")
public class SubstantiallyDifferentVal extends SetValue {
    public static final String BASE_NAME = "SubstantiallyDifferentVal";
    public static final int VERSION = 0;

    /**
     * SIZE is in bits: the bit set is one unsigned byte.
     */
    public static final int SIZE = 8;
    public static final boolean BIG_ENDIAN = true;
    private static final boolean SIGNED = false;

    /**
     * Bit positions within the byte; for example Programs and Volume set gives 0b110 = 6, and bit
     * 0 is not used.
     */
    private static final int PROGRAMS_INDEX = 1;
    private static final int VOLUME_INDEX = 2;
    private static final int STREAMING_INDEX = 3;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Create a new SubstantiallyDifferentVal from a long value.
     *
     * @param pVal value.
     */
    public SubstantiallyDifferentVal(final long pVal) {
        super(pVal, BIG_ENDIAN);
    }

    /**
     * Extracts a new SubstantiallyDifferentVal from the provided ByteArrayInputStream
     * @param pIn input data
     * @return SubstantiallyDifferentVal instance
     */
    @Nullable
    public static SubstantiallyDifferentVal fromByteArray(@NonNull final ByteArrayInputStream pIn) {
        Checks.checkNotNull(pIn);
        Long value = IntValue.fromByteArray(pIn, SIZE, SIGNED, BIG_ENDIAN).get();
        return new SubstantiallyDifferentVal(value);
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * @return whether the "Programs" bit is true.
     */
    public boolean isPrograms() {
        // Shifts count from the least significant bit.
        return (get() & 1l << PROGRAMS_INDEX) != 0;
    }

    /**
     * @return whether the "Streaming" bit is true.
     */
    public boolean isStreaming() {
        return (get() & 1l << STREAMING_INDEX) != 0;
    }

    /**
     * @return whether the "Volume" bit is true.
     */
    public boolean isVolume() {
        return (get() & 1l << VOLUME_INDEX) != 0;
    }

    /**
     * Set or clear the "Programs"  bit.
     * @param pValue value.
     */
    public void setPrograms(final boolean pValue) {
        set((get() & ~(1l << PROGRAMS_INDEX))| (pValue ? 1l << PROGRAMS_INDEX : 0));
    }

    /**
     * Set or clear the "Streaming"  bit.
     * @param pValue value.
     */
    public void setStreaming(final boolean pValue) {
        set((get() & ~(1l << STREAMING_INDEX))| (pValue ? 1l << STREAMING_INDEX : 0));
    }

    /**
     * Set or clear the "Volume"  bit.
     * @param pValue value.
     */
    public void setVolume(final boolean pValue) {
        set((get() & ~(1l << VOLUME_INDEX))| (pValue ? 1l << VOLUME_INDEX : 0));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream pOut) {
        Checks.checkNotNull(pOut);
        // Writes one byte from the stored long using the same signedness and byte order as
        // fromByteArray.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(pOut);
        return pOut;
    }
}
