/*
 * Holds a big-endian unsigned 16-bit length. Its MIN and MAX equal the UInt16 limits and there is
 * no validate override, so any value the UInt16 base accepts is allowed. The long constructor
 * narrows its argument to int through IntValue.validateCast, and fromByteArray reads UInt16.SIZE
 * worth of data from the stream as an int.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class RemoteAssistLiveStageNewFittingClazzParamLengthVal extends IntValue.UInt16 {
    public static final String BASE_NAME = "RemoteAssistLiveStageNewFittingClazzParamLengthVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final int MIN = UInt16.MIN_VALUE;
    public static final int MAX = UInt16.MAX_VALUE;

    public RemoteAssistLiveStageNewFittingClazzParamLengthVal(long value) {
        this(IntValue.validateCast(value, (int) value).intValue());
    }

    public RemoteAssistLiveStageNewFittingClazzParamLengthVal(int value) {
        super(value, BIG_ENDIAN);
    }

    public
    @NonNull
    static
    RemoteAssistLiveStageNewFittingClazzParamLengthVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        return new RemoteAssistLiveStageNewFittingClazzParamLengthVal(
                IntValue.readByteArray(inputStream, UInt16.SIZE, false, BIG_ENDIAN).getInt()
        );
    }
}
