/*
 * Stores which map adjustments may be changed as bits of an unsigned 8-bit big-endian value: bit 0
 * allows master volume and bit 1 allows bass and treble. The bit accessors read and rewrite the
 * value held by SetValue. fromByteArray and toByteArray convert that value through IntValue using
 * the same size, sign and byte order.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The MapAllowedAdjustmentsVal class encapsulates the adjustments of a map that are allowed to be
 * modified, stored as a bitmask.
 */
public class MapAllowedAdjustmentsVal extends SetValue {

    private static final int MASTER_VOLUME_INDEX = 0;
    private static final int BASS_TREBLE_INDEX = 1;

    public static final int SIZE = 8;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    private static final boolean SIGNED = false;
    public static final boolean BIG_ENDIAN = true;

    public MapAllowedAdjustmentsVal(long bitmask) {
        super(bitmask, true);
    }

    @Nullable
    public static MapAllowedAdjustmentsVal fromByteArray(@NonNull ByteArrayInputStream value) {
        Checks.checkNotNull(value);
        return new MapAllowedAdjustmentsVal(IntValue.fromByteArray(value, SIZE, SIGNED, BIG_ENDIAN).get());
    }

    /**
     * Tests bit 1; for a bitmask of 3, both this and isMasterVolume return true.
     */
    public boolean isBassTreble() {
        return (get() & (1 << BASS_TREBLE_INDEX)) != 0;
    }

    public boolean isMasterVolume() {
        return (get() & (1 << MASTER_VOLUME_INDEX)) != 0;
    }

    /**
     * ORs in bit 1 to allow the adjustment and ANDs with its complement to forbid it, leaving the
     * other bits unchanged.
     */
    public void setBassTreble(boolean value) {
        set((value)
                ? get() | (1 << BASS_TREBLE_INDEX)
                : get() & ~(1 << BASS_TREBLE_INDEX));
    }

    /**
     * Works like setBassTreble on bit 0; for example, false on 3 gives 3 & ~1 = 2, so bass and
     * treble stay allowed.
     */
    public void setMasterVolume(boolean value) {
        set((value)
                ? get() | (1 << MASTER_VOLUME_INDEX)
                : get() & ~(1 << MASTER_VOLUME_INDEX));
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);

        // Writes one unsigned 8-bit value, the same form that fromByteArray reads.
        IntValue value = new IntValue(get(), SIZE, SIGNED, BIG_ENDIAN);
        value.toByteArray(output);
        return output;
    }
}
