/*
 * Clears telemetry buffers by running a parameterless operation on the remote entity and
 * completing with no result. Static constants give the entity's ID, UUID, mask and encryption
 * flag, and ENTITY_DESCRIPTION gathers them. The constructor builds an EntityReference from the
 * same values, and execute delegates to it with nothing to serialize.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.util.UUID;

/**
 * Description: Operation StimconClearTelemetryBuffersOp
 * <p> Clear Telemetry Buffers
 */

public class StimconClearTelemetryBuffersOp extends SpapiOperationCompletable {

    public static final String ENTITY_NAME = "StimconClearTelemetryBuffersOp";
    public static final int ENTITY_ID = 4681;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StimconClearTelemetryBuffersOp";
    public static final String SPAPI_ENTITY_NAME = "Clear Telemetry Buffers";

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    /**
     * Both types are null because the operation neither takes nor returns a value, matching the
     * no-argument execute below.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    @NonNull
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SECURITY_MASK is passed unchanged to both ENTITY_DESCRIPTION and the EntityReference, so the
     * two carry the same flags.
     */
    @NonNull
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal( 0x08 );

    /** Entity Description. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,                              // Entity ID.
            ENTITY_UUID,                            // Entity UUID.
            ENTITY_NAME,                            // Base Entity Name.
            SPAPI_ENTITY_NAME,                      // SPAPI Entity Name.
            SECURITY_MASK,                          // Security Flags.
            REQUIRES_ENCRYPTION,                    // Is Encryption Required.
            StimconClearTelemetryBuffersOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    /**
     * Each instance holds one EntityReference bound to the client passed in, reused by every
     * execute call.
     */
    public StimconClearTelemetryBuffersOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Unlike the parameterized operations, there is no null check or serialization step; the
     * returned Completable comes straight from the reference.
     */
    @NonNull
    @Override
    public Completable execute() {

        // Use no parameter
        return mEntity.execute();
    }
}
