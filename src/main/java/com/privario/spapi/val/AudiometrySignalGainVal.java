/*
 * Holds a signed one-byte gain that must lie between MIN and MAX; it is read from a stream and
 * range-checked through the Int8 base.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * AudiometrySignalGainVal signal gain used for audiometry, between MIN and MAX.
 * <p/>
 * Int8
 */

@SuppressWarnings("unused")
public class AudiometrySignalGainVal extends IntValue.Int8 {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudiometrySignalGainVal";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final boolean BIG_ENDIAN = true;
    @SuppressWarnings("WeakerAccess")
    static public final byte MIN = -96;
    @SuppressWarnings("WeakerAccess")
    static public final byte MAX = 0;

    @NonNull
    static public AudiometrySignalGainVal fromByteArray(@NonNull ByteArrayInputStream bis) {
        // Reads one value of Int8.SIZE from the stream and wraps its byte in a new instance.
        return new AudiometrySignalGainVal(readByteArray(bis, Int8.SIZE, AudiometrySignalGainVal.BIG_ENDIAN, true).get());
    }

    public AudiometrySignalGainVal(byte value) {
        super(value, true);
    }

    public AudiometrySignalGainVal(long value) {
        this(validateCast(value, (byte) value).byteValue());
    }

    @Override
    public boolean validate(@NonNull Byte value) {
        // A byte passes only if the base check passes and it lies in MIN..MAX inclusive: -96 and 0
        // pass, while -97 and 1 fail.
        return super.validate(value) && (value >= MIN) && (value <= MAX);
    }
}
