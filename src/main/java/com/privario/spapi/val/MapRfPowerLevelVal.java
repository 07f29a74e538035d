package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * This value is used to specify the power level
 * for radio frequency output.
 */
public class MapRfPowerLevelVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "MapRfPowerLevelVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * The range 0 to 255 covers every unsigned byte, so these bounds reject nothing the superclass
     * accepts.
     */
    public static final short MIN = 0;
    public static final short MAX = 255;

    public MapRfPowerLevelVal(long value) {
        // validateCast checks the narrowing from long to short before the value is stored.
        this(validateCast(value, (short) value));
    }

    public MapRfPowerLevelVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @Override
    public boolean validate(@NonNull Short value) {
        return super.validate(value)
                && value >= MIN
                && value <= MAX;
    }

    /**
     * Deserialises a {@link MapRfPowerLevelVal} from
     * the provided byteArray.
     *
     * @param byteArray The {@link ByteArrayInputStream} to deserialise from.
     * @return The deserialised {@link MapRfPowerLevelVal}.
     */
    @NonNull
    public static MapRfPowerLevelVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads one unsigned big-endian byte, giving a value from 0 to 255.
        return new MapRfPowerLevelVal(IntValue.readByteArray(byteArray, SIZE,
                                                             false, BIG_ENDIAN).getShort());
    }
}
