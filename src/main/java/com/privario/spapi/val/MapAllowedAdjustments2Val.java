/*
 * Holds the second version of the allowed-adjustments bitfield, an unsigned 8-bit big-endian value
 * that adds bit 2 beside the master volume and bass/treble bits. Getters test one mask against
 * get(), and setters rebuild the value with a single bit changed. fromByteArray and toByteArray
 * pass the same SIZE, SIGNED and BIG_ENDIAN settings, so reading and writing use one layout.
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
public class MapAllowedAdjustments2Val extends SetValue {

    public static final String BASE_NAME = "MapAllowedAdjustmentsVal";
    public static final int VERSION = 2;
    public static final boolean BIG_ENDIAN = true;
    public static final int SIZE = 8;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    private static final boolean SIGNED = false;

    private static final int MASTER_VOLUME_INDEX       = 0;
    private static final int BASS_TREBLE_INDEX         = 1;
    /**
     * Bit 2, mask 4; the version 1 class has no accessor for this bit.
     */
    private static final int MVBT_COMPATIBLE_MAP_INDEX = 2;

    public MapAllowedAdjustments2Val(long value) {
        super(value, BIG_ENDIAN);
    }

    @Nullable
    public static MapAllowedAdjustments2Val fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        Long value = IntValue.fromByteArray(byteArray, SIZE, SIGNED, BIG_ENDIAN).get();
        return new MapAllowedAdjustments2Val(value);
    }

    public boolean isBassTreble() {
        return ((get() & 1 << BASS_TREBLE_INDEX) != 0);
    }

    public boolean isFrozen() {
        // Returns false where the version 1 class returns true, and the answer does not depend on
        // the stored bits.
        return false;
    }

    public boolean isMasterVolume() {
        return ((get() & 1 << MASTER_VOLUME_INDEX) != 0);
    }

    public boolean isMvbtCompatibleMap() {
        return ((get() & 1 << MVBT_COMPATIBLE_MAP_INDEX) != 0);
    }

    public void setBassTreble(boolean enabled) {
        set(enabled ? get() | 1 << BASS_TREBLE_INDEX : get() & ~(1 << BASS_TREBLE_INDEX));
    }

    public void setMasterVolume(boolean enabled) {
        set(enabled ? get() | 1 << MASTER_VOLUME_INDEX : get() & ~(1 << MASTER_VOLUME_INDEX));
    }

    /**
     * Changes only bit 2: on a stored value of 1, enabling gives 1 | 4 = 5, and disabling then
     * gives 5 & ~4 = 1.
     */
    public void setMvbtCompatibleMap(boolean enabled) {
        set(enabled ? get() | 1 << MVBT_COMPATIBLE_MAP_INDEX : get() & ~(1 << MVBT_COMPATIBLE_MAP_INDEX));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // The value from get() is widened to long before it is written in the 8-bit unsigned
        // big-endian form.
        new IntValue<>((long) (get()), SIZE, SIGNED, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

}
