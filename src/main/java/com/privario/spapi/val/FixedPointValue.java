/*
 * Wraps a float that is stored on the wire as a signed 16-bit integer in Q-7 form, raw = value ×
 * 128. fromByteArray divides the raw Int16 by Q_FACTOR, toByteArray multiplies back with rounding,
 * and validate limits values to what 16 bits can hold.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 *  A SPAPI typedef that is composed so we can hide concrete Int16 structure from clients
 */
public class FixedPointValue extends SpapiValue<Float> {

    public static final float EPSILON = 0.00000001f;

    private static final float Q_BASE = 256.0f;

    // Q-7 fixed point: the raw Int16 is the value scaled by 128
    private static final float Q_FACTOR = 128.0f;
    /**
     * (256 × 128 − 1) / 128 = 32767 / 128 = 255.9921875, the largest value whose raw form fits a
     * signed short.
     */
    static final float Q_MAX = (Q_BASE * Q_FACTOR - 1.0f) / Q_FACTOR;
    /**
     * −256 × 128 / 128 = −256, the value of raw −32768.
     */
    static final float Q_MIN = (-Q_BASE * Q_FACTOR) / Q_FACTOR;

    public FixedPointValue(float value) {
        super(true);
        set(Checks.elvis(value, 0f));
    }

    @NonNull
    public static FixedPointValue fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        IntValue.Int16 res = IntValue.Int16.fromByteArray(bais, true);
        // For example, raw −64 decodes to −0.5.
        return new FixedPointValue(res.get().shortValue() / Q_FACTOR);
    }

    /**
     * Rounds to the nearest raw step before the short cast, e.g. 1.5 gives 192 and 0.004 gives 1,
     * since 0.512 rounds up.
     */
    static short shortValue(float value) {
        return (short)(Math.round(value * Q_FACTOR));
    }

    @NonNull
    @Override
    public Float get() {
        return super.get();
    }

    /**
     * Null is stored as 0, which is what lets get promise a non-null result.
     */
    @Override
    public void set(@Nullable Float value) {
        super.set(Checks.elvis(value, 0f));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);

        IntValue.Int16 data = new IntValue.Int16(shortValue(get()), true);
        data.toByteArray(baos);

        return baos;
    }

    @Override
    public boolean validate(@NonNull Float value) {
        return super.validate(value) && value >= Q_MIN && value <= Q_MAX;
    }
}
