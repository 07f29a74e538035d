package com.privario.spapi.transport.ble;

import java.util.UUID;

/**
 * Surgical Service is a proprietary BLE service.
 */
public final class SurgicalService extends BleSpapiConstants {

    /**
     * Service ID for surgical service
     */
    public static final UUID SERVICE = UUID.fromString("066987A9-FFC8-7899-8C0C-1657A645EC7A");

    /**
     * Not instantiable; only the service UUID is used.
     */
    private SurgicalService() {
        // No instances allowed
    }
}
