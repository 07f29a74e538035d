package com.privario.spapi.transport.ble;

/**
 * Shared timing and size limits, inherited by the service UUID holder classes so they are
 * reachable through those subclasses too.
 */
public abstract class BleSpapiConstants {

    /**
     * Maximum amount of time that the state machine will wait before assuming that a packet was
     * successfully transported.
     */
    public static final int  PACKET_TRANSPORT_TIME       = 500;
    /**
     * Maximum amount of time that the state machine will wait before assuming that an attribute
     * operation has timed out.
     */
    public static final int  ATTRIBUTE_LOCK_TIME        = 1000;
    /**
     * Maximum amount of time that the state machine will wait before a complete operation has
     * timed out.
     */
    public static final int OPERATION_LOCK_TIME = 5000;

    /**
     * Sizes are in bytes; notification packets are capped lower than regular ones.
     */
    public static final int  MAX_REGULAR_PACKET_SIZE     = 108;
    public static final int  MAX_NOTIFICATION_PACKET_SIZE = 100;

}
