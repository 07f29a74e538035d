/*
 * Lists transport layer error codes as SpapiStatus values, each with its numeric code and
 * resolution strategy. Every one of the seven is NON_RETRIABLE. findByValue maps a raw code back
 * to its constant.
 */
package com.privario.spapi.transport.ble.err;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.err.SpapiStatus;

/**
 * Transport layer error codes.
 */
public enum TransportErr implements SpapiStatus {
    /**
     * Payload too short.
     */
    PAYLOAD_TOO_SHORT(0xFE01, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Payload too long.
     */
    PAYLOAD_TOO_LONG(0xFE02, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Invalid SPAPI ID.
     */
    INVALID_SPAPI_ID(0xFE03, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Packet out of order.
     */
    PACKET_OUT_OF_ORDER(0xFE04, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Packet too long.
     */
    PACKET_TOO_LONG(0xFE05, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * Read request never received.
     */
    READ_REQUEST_MISSING(0xFE06, ErrorResolutionStrategy.NON_RETRIABLE),
    /**
     * No such entry.
     */
    CLAZZ_COLLECTION_HAS_NO_SUCH_ENTRY(0xFE0A, ErrorResolutionStrategy.NON_RETRIABLE);

    /**
     * Codes are 0xFE01 to 0xFE06 plus 0xFE0A. They lie above the 0x80 to 0x93 range used by
     * AttErr, so the two enums' values never overlap.
     */
    private final int mValue;
    private final ErrorResolutionStrategy mResolutionStrategy;

    TransportErr(int value, @NonNull ErrorResolutionStrategy resolutionStrategy) {
        mValue = value;
        mResolutionStrategy = resolutionStrategy;
    }

    @Nullable
    public static TransportErr findByValue(int value) {
        // Scans all constants in declaration order. For example, findByValue(0xFE04) returns
        // PACKET_OUT_OF_ORDER, and a code with no constant, such as 0xFE07, returns null.
        for (TransportErr item : values()) {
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
