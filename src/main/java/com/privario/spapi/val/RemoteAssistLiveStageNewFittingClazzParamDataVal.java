/*
 * Wraps a variable-length byte array whose length validate caps at MAX_BYTES, which
 * Converters.bitsToBytes derives from MAX_SIZE. Both the constructor and fromByteArray pass -1 as
 * the size argument to the BinaryValue base.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class RemoteAssistLiveStageNewFittingClazzParamDataVal extends BinaryValue {
    public static final String BASE_NAME = "RemoteAssistLiveStageNewFittingClazzParamDataVal";
    public static final int MAX_SIZE = 2048;
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);
    public static final int VERSION = 0;

    public RemoteAssistLiveStageNewFittingClazzParamDataVal(@NonNull byte[] value) {
        super(value, -1);
    }

    public static @NonNull RemoteAssistLiveStageNewFittingClazzParamDataVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new RemoteAssistLiveStageNewFittingClazzParamDataVal(
                BinaryValue.readBinary(inputStream, -1)
        );
    }

    /**
     * Both the base check and the length cap must pass; an array one byte over MAX_BYTES fails.
     */
    @Override
    public boolean validate(@NonNull byte[] value) {
        return super.validate(value)
                && value.length <= MAX_BYTES;
    }
}
