/*
 * Unsigned 8-bit element in big-endian order, limited to 0..255. It can be built from a short, or
 * from a long that must survive narrowing to short.
 */
package com.privario.spapi.val;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

/**
 * Map A Actual CLevel Element
 */
public class MapActualCLevelsElementVal extends IntValue.UInt8 {
    public static final String BASE_NAME = "MapActualCLevelsElementVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 0;
    public static final short MAX = 255;

    @SuppressWarnings("unused")
    public MapActualCLevelsElementVal(long value) {
        // validateCast rejects a long that changes when cast to short, e.g. 70000 becomes 4464. A
        // value of 300 passes here but lies outside 0..255 for validate.
        this(validateCast(value, (short) value));
    }

    @SuppressWarnings("unused")
    public MapActualCLevelsElementVal(short value) {
        super(value, true);
    }

    @NonNull
    public static MapActualCLevelsElementVal fromByteArray(@NonNull ByteArrayInputStream is) {
        ByteBuffer buffer = readByteArray(is, SIZE, false, BIG_ENDIAN);
        return new MapActualCLevelsElementVal(buffer.getShort());
    }

    @CallSuper
    @Override
    public boolean validate(@NonNull Short value) {
        if (!super.validate(value)) {
            return false;
        }
        // Repeats the 0..255 bound on top of the UInt8 range check done in super.validate.
        return value >= MIN && value <= MAX;
    }
}
