/*
 * A big-endian UInt8 value for the telecoil audio level. validate accepts only values from 20 to
 * 100 inclusive, in addition to the base UInt8 check.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "PointlessBooleanExpression", "ConstantConditions", "RedundantIfStatement", "SimplifiableIfStatement", "DanglingJavadoc", "UniqueConstants"})
public class DiagnosticsAudioLevelsTelecoilVal extends IntValue.UInt8 {
    public static final int VERSION = 0;

    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final String BASE_NAME = "DiagnosticsAudioLevelsTelecoilVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 20;
    public static final short MAX = 100;

    public DiagnosticsAudioLevelsTelecoilVal(long value) {
        // Narrowing with (short) keeps the low 16 bits of the long, turning 70000 into 4464.
        // validateCast receives the original long alongside that result.
        this(validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public DiagnosticsAudioLevelsTelecoilVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @SuppressWarnings("SameParameterValue")
    @NonNull
    public static DiagnosticsAudioLevelsTelecoilVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new DiagnosticsAudioLevelsTelecoilVal(UInt8.readByteArray(inputStream, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean validate(@NonNull Short value) {
        // Both limits are inclusive: 100 passes and 19 fails, and the base UInt8 validation must
        // pass as well.
        return super.validate(value) &&
                value >= MIN &&
                value <= MAX;
    }
}
