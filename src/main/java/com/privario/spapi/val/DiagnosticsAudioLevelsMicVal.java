/*
 * A big-endian UInt8 value for the microphone audio level. validate adds an inclusive range of 20
 * to 100 to the base UInt8 check.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "PointlessBooleanExpression", "ConstantConditions", "RedundantIfStatement", "SimplifiableIfStatement", "DanglingJavadoc", "UniqueConstants"})
public class DiagnosticsAudioLevelsMicVal extends IntValue.UInt8 {
    public static final int VERSION = 0;

    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final String BASE_NAME = "DiagnosticsAudioLevelsMicVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 20;
    public static final short MAX = 100;

    public DiagnosticsAudioLevelsMicVal(long value) {
        // The (short) cast drops all but the low 16 bits of the long, so 70000 arrives as 4464.
        // validateCast is given both forms to compare.
        this(validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public DiagnosticsAudioLevelsMicVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @SuppressWarnings("SameParameterValue")
    @NonNull
    public static DiagnosticsAudioLevelsMicVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads a UInt8.SIZE field from the stream using this class's BIG_ENDIAN flag and builds
        // the value from the short the read returns.
        return new DiagnosticsAudioLevelsMicVal(UInt8.readByteArray(inputStream, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean validate(@NonNull Short value) {
        // The base check must pass first. The value must then lie within 20..100 inclusive, so 20
        // is accepted and 101 is rejected.
        return super.validate(value) &&
                value >= MIN &&
                value <= MAX;
    }
}
