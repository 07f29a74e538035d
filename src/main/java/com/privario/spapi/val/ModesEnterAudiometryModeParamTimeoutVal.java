/*
 * Timeout parameter for entering audiometry mode, stored as an unsigned 16-bit big-endian value
 * and accepted only in the range 1 to 300.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class ModesEnterAudiometryModeParamTimeoutVal extends IntValue.UInt16 {
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "ModesEnterAudiometryModeParamTimeoutVal";
    public static final int VERSION = 0;

    public static final int MIN = 1;
    public static final int MAX = 300;

    public ModesEnterAudiometryModeParamTimeoutVal(long value) {
        // Narrows the long to int and passes both the narrowed value and the original to
        // validateCast.
        this(validateCast(value, (int) value));
    }

    public ModesEnterAudiometryModeParamTimeoutVal(int value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static ModesEnterAudiometryModeParamTimeoutVal fromByteArray(
            @NonNull ByteArrayInputStream bais) {
        final int value = readByteArray(bais, IntValue.UInt16.SIZE, false, BIG_ENDIAN).getInt();
        return new ModesEnterAudiometryModeParamTimeoutVal(value);
    }

    @Override
    public boolean validate(@NonNull Integer value) {
        // Adds the 1 to 300 bound on top of the base UInt16 checks; 0 and 301 fail, while 1 and
        // 300 pass.
        return super.validate(value)
            && value >= MIN
            && value <= MAX;
    }
}
