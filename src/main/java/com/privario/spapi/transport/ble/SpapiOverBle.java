package com.privario.spapi.transport.ble;

import androidx.annotation.NonNull;

import com.privario.spapi.transport.ble.device.BleCharacteristicReference;

import java.util.UUID;

/**
 * Defines the lowest level BLE UUIDs used for SP API communication over BLE.
 */
public final class SpapiOverBle extends BleSpapiConstants {

    /**
     * The primary SPAPI service.
     */
    public static final UUID SERVICE = UUID.fromString("3c3c6c6b-c9bc-4704-bb14-2ffd32b5aa31");

    /**
     * The SPAPI single attribute read characteristic.
     */
    public static final UUID CH_SINGLE_ATTRIBUTE_READ  = UUID.fromString("31291857-6a7e-4b77-8655-feb603498758");

    /**
     * The SPAPI single attribute write characteristic.
     */
    public static final UUID CH_SINGLE_ATTRIBUTE_WRITE = UUID.fromString("0472ca69-929b-44ad-9821-97078d06c362");

    /**
     * The SPAPI notification characteristic.
     */
    public static final UUID CH_NOTIFICATION           = UUID.fromString("47c7e464-7bb4-4c8b-9515-3a2141b65300");

    /**
     * The SPAPI operation characteristic.
     */
    public static final UUID CH_OPERATION              = UUID.fromString("962020af-7715-4f77-b8db-b2ea0e89415b");

    /**
     * Not instantiable; only the static UUIDs and reference factories are used.
     */
    private SpapiOverBle() {
        // no instances allowed.
    }

    /**
     * Gets a reference to the SPAPI notification characteristic.
     *
     * @return a reference to the SPAPI notification characteristic
     */
    @NonNull
    public static BleCharacteristicReference notification()  {
        // Each call builds a new reference pairing the SPAPI service with the notification
        // characteristic.
        return new BleCharacteristicReference(SERVICE, CH_NOTIFICATION);
    }

    /**
     * Gets a reference to the SPAPI operation characteristic.
     *
     * @return a reference to the SPAPI operation characteristic.
     */
    @NonNull
    public static BleCharacteristicReference operation() {
        // Each call builds a new reference pairing the SPAPI service with the operation
        // characteristic.
        return new BleCharacteristicReference(SERVICE, CH_OPERATION);
    }

    /**
     * Gets a reference to the SPAPI single attribute read characteristic.
     *
     * @return a reference to the  SPAPI single attribute read characteristic.
     */
    @NonNull
    public static BleCharacteristicReference singleAttributeRead() {
        // Each call builds a new reference pairing the SPAPI service with the single attribute
        // read characteristic.
        return new BleCharacteristicReference(SERVICE, CH_SINGLE_ATTRIBUTE_READ);
    }

    /**
     * Gets a reference to the SPAPI single attribute write characteristic.
     *
     * @return a reference to the SPAPI single attribute write characteristic.
     */
    @NonNull
    public static BleCharacteristicReference singleAttributeWrite() {
        // Each call builds a new reference pairing the SPAPI service with the single attribute
        // write characteristic.
        return new BleCharacteristicReference(SERVICE, CH_SINGLE_ATTRIBUTE_WRITE);
    }

}
