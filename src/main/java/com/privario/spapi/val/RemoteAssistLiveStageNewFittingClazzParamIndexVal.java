/*
 * Holds an unsigned 8-bit index, read and written big-endian, which validate restricts to 0
 * through 4. The long constructor narrows its argument through IntValue.validateCast before
 * delegating to the short constructor. fromByteArray reads UInt8.SIZE worth of data from the
 * stream and takes the result as a short.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public
class RemoteAssistLiveStageNewFittingClazzParamIndexVal extends IntValue.UInt8 {
    public static final String BASE_NAME = "RemoteAssistLiveStageNewFittingClazzParamIndexVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final short MIN = 0;
    public static final short MAX = 4;

    public RemoteAssistLiveStageNewFittingClazzParamIndexVal(long value) {
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    public RemoteAssistLiveStageNewFittingClazzParamIndexVal(short value) {
        super(value, BIG_ENDIAN);
    }

    public
    @NonNull
    static
    RemoteAssistLiveStageNewFittingClazzParamIndexVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        return new RemoteAssistLiveStageNewFittingClazzParamIndexVal(
                IntValue.readByteArray(inputStream, UInt8.SIZE, false, BIG_ENDIAN).getShort()
        );
    }

    /**
     * Adds the 0 to 4 range to the base check; a decoded value of 5 fails here even though it fits
     * in a UInt8.
     */
    @Override
    public boolean validate(@NonNull Short value) {
        return super.validate(value)
                && value >= MIN
                && value <= MAX;
    }
}
