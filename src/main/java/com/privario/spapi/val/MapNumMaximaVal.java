package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * This value is used to specify the number of
 * maxima of a Map.
 */
public class MapNumMaximaVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "MapNumMaximaVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Valid range is 0 to 22; validate rejects anything outside it.
     */
    public static final short MIN = 0;
    public static final short MAX = 22;

    public MapNumMaximaVal(long value) {
        // validateCast checks the narrowing from long to short before the value is stored.
        this(validateCast(value, (short) value));
    }

    public MapNumMaximaVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Adds the 0 to 22 bound on top of the unsigned 8-bit check of the superclass.
     */
    @Override
    public boolean validate(@NonNull Short value) {
        return super.validate(value)
                && value >= MIN
                && value <= MAX;
    }

    /**
     * Deserialises a {@link MapNumMaximaVal} from
     * the provided byteArray.
     *
     * @param byteArray The {@link ByteArrayInputStream} to deserialise from.
     * @return The deserialised {@link MapNumMaximaVal}.
     */
    @NonNull
    public static MapNumMaximaVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads one unsigned byte; a byte above 22 fails validation.
        return new MapNumMaximaVal(IntValue.readByteArray(byteArray, SIZE,
                                                          false, BIG_ENDIAN).getShort());
    }
}
