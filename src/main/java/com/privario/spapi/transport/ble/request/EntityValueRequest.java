package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;

import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;

/**
 * An {@link EntityRequest} subclass for requests that return a value.
 * Requires a listener for the value.
 */
abstract class EntityValueRequest extends EntityRequest {

    /**
     * The value listener is required, and the complete listener is always null, so results reach
     * callers only through onValue or onError.
     */
    EntityValueRequest(@NonNull EntityReference entityReference,
                       @NonNull BleCharacteristicReference bleCharacteristicReference,
                       @NonNull OnValueListener onValueListener) {
        super(entityReference, bleCharacteristicReference, null, onValueListener);
    }
}
