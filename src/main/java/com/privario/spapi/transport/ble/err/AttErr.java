/*
 * Maps attribute protocol error status codes to SpapiStatus values, each carrying a resolution
 * strategy. Of the thirteen codes, the two exclusion-period violations are AUTO_RETRIABLE,
 * DUPLICATE_DETECTED is ACTION_REQUIRED and the other ten are NON_RETRIABLE. findByValue turns a
 * raw status number back into its constant.
 */
package com.privario.spapi.transport.ble.err;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.err.SpapiStatus;

/**
 * Attribute protocol error codes and how each one should be resolved.
 */
public enum AttErr implements SpapiStatus {
    /**
     * Codes run from 0x80 to 0x88 and from 0x90 to 0x93. A value in the gap, such as 0x89, has no
     * constant.
     */
    VALUE_OUT_OF_RANGE(0x80, ErrorResolutionStrategy.NON_RETRIABLE),
    DELAYED_WRITE(0x81, ErrorResolutionStrategy.NON_RETRIABLE),
    LONG_READ_RESULT(0x82, ErrorResolutionStrategy.NON_RETRIABLE),
    ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION(0x83, ErrorResolutionStrategy.AUTO_RETRIABLE),
    OPERATION_EXCLUSION_PERIOD_VIOLATION(0x84, ErrorResolutionStrategy.AUTO_RETRIABLE),
    PAYLOAD_TOO_SHORT(0x85, ErrorResolutionStrategy.NON_RETRIABLE),
    UNEXPECTED_INTERMEDIATE_FRAME(0x86, ErrorResolutionStrategy.NON_RETRIABLE),
    INVALID_NOTIFICATION_STATE_CHANGE_REQUEST(0x87, ErrorResolutionStrategy.NON_RETRIABLE),
    NOTIFICATION_NOT_TURNED_ON(0x88, ErrorResolutionStrategy.NON_RETRIABLE),
    DECRYPT_FAILED(0x90, ErrorResolutionStrategy.NON_RETRIABLE),
    DUPLICATE_DETECTED(0x91, ErrorResolutionStrategy.ACTION_REQUIRED),
    MISSING_INTERMEDIARY_FRAME(0x92, ErrorResolutionStrategy.NON_RETRIABLE),
    ERROR_INVALID_SLOT(0x93, ErrorResolutionStrategy.NON_RETRIABLE);

    private final int mValue;
    private final ErrorResolutionStrategy mResolutionStrategy;

    AttErr(int value, @NonNull ErrorResolutionStrategy resolutionStrategy) {
        mValue = value;
        mResolutionStrategy = resolutionStrategy;
    }

    @Nullable
    public static AttErr findByValue(int value) {
        for (AttErr item : AttErr.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ErrorResolutionStrategy getResolutionStrategy() {
        return mResolutionStrategy;
    }

    public int getValue() {
        return mValue;
    }
}
