/*
 * A big-endian UInt8 value for the accessory audio level. Its validate accepts only values from 20
 * to 100 inclusive, on top of the base UInt8 check.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "PointlessBooleanExpression", "ConstantConditions", "RedundantIfStatement", "SimplifiableIfStatement", "DanglingJavadoc", "UniqueConstants"})
public class DiagnosticsAudioLevelsAccessoryVal extends IntValue.UInt8 {
    public static final int VERSION = 0;

    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final String BASE_NAME = "DiagnosticsAudioLevelsAccessoryVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 20;
    public static final short MAX = 100;

    public DiagnosticsAudioLevelsAccessoryVal(long value) {
        // The long is narrowed with a plain (short) cast, which keeps only the low 16 bits, so
        // 70000 becomes 4464. validateCast receives both the original and the narrowed value.
        this(validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public DiagnosticsAudioLevelsAccessoryVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @SuppressWarnings("SameParameterValue")
    @NonNull
    public static DiagnosticsAudioLevelsAccessoryVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new DiagnosticsAudioLevelsAccessoryVal(UInt8.readByteArray(inputStream, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean validate(@NonNull Short value) {
        // Both bounds are inclusive: 20 and 100 pass while 19 and 101 fail, provided the base
        // validation also passes.
        return super.validate(value) &&
                value >= MIN &&
                value <= MAX;
    }
}
