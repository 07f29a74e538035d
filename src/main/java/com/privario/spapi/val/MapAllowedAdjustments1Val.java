/*
 * Holds an unsigned 8-bit big-endian bitfield of allowed adjustments, with bit 0 for master volume
 * and bit 1 for bass/treble. Each getter masks one bit of get(), and each setter rebuilds the
 * stored value with only that bit changed. The byte form is read and written as an IntValue of
 * SIZE bits.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The Map Allowed Adjustments SPAPI value.
 * <p>
 * Bits that are set to 1 indicate that the adjustment is enabled.
 * Bits that are set to 0 indicate that the adjustment is disabled.
 * </p>
 */
public class MapAllowedAdjustments1Val extends SetValue {

    public static final String BASE_NAME = "MapAllowedAdjustmentsVal";
    public static final int VERSION = 1;
    public static final boolean BIG_ENDIAN = true;
    public static final int SIZE = 8;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    private static final boolean SIGNED = false;

    /**
     * Bit positions in the stored value: bit 0 has mask 1 and bit 1 has mask 2.
     */
    private static final int MASTER_VOLUME_INDEX       = 0;
    private static final int BASS_TREBLE_INDEX         = 1;

    public MapAllowedAdjustments1Val(long value) {
        super(value, BIG_ENDIAN);
    }

    @Nullable
    public static MapAllowedAdjustments1Val fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        Long value = IntValue.fromByteArray(byteArray, SIZE, SIGNED, BIG_ENDIAN).get();
        return new MapAllowedAdjustments1Val(value);
    }

    public boolean isBassTreble() {
        // For a stored value of 3 both masks match, so this and isMasterVolume both return true.
        return ((get() & 1 << BASS_TREBLE_INDEX) != 0);
    }

    public boolean isFrozen() {
        return true;
    }

    public boolean isMasterVolume() {
        return ((get() & 1 << MASTER_VOLUME_INDEX) != 0);
    }

    /**
     * Touches only bit 1, so other bits, including any read from bytes, stay as they were:
     * clearing on 3 gives 3 & ~2 = 1.
     */
    public void setBassTreble(boolean enabled) {
        set(enabled ? get() | 1 << BASS_TREBLE_INDEX : get() & ~(1 << BASS_TREBLE_INDEX));
    }

    public void setMasterVolume(boolean enabled) {
        set(enabled ? get() | 1 << MASTER_VOLUME_INDEX : get() & ~(1 << MASTER_VOLUME_INDEX));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Uses the same SIZE, SIGNED and BIG_ENDIAN arguments that fromByteArray reads with, so
        // the written form matches the read form.
        new IntValue<>((long) (get()), SIZE, SIGNED, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

}
