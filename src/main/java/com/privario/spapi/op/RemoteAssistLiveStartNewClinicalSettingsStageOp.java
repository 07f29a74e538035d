/*
 * Exposes one entity call that takes no parameter and returns no result, through the
 * SpapiOperationCompletable contract. Static constants identify the entity and are bundled into
 * ENTITY_DESCRIPTION. These constants are an id, a UUID derived from that id, names, a security
 * mask and an encryption flag. Each instance builds its own EntityReference from the same
 * constants and the supplied client, and execute() returns that reference's Completable unchanged.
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
 * RemoteAssistLiveStartNewClinicalSettingsStageOperation
 */
public class RemoteAssistLiveStartNewClinicalSettingsStageOp extends SpapiOperationCompletable {

    public static final String ENTITY_NAME = "RemoteAssistLiveStartNewClinicalSettingsStageOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 35384;

    /**
     * Built from the same number as ENTITY_ID, so editing one without the other would leave the
     * entity with an id and a UUID that no longer correspond.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(35384);

    public static final String BASE_NAME = "RemoteAssistLiveStartNewClinicalSettingsStageOp";

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String SPAPI_ENTITY_NAME = "Start New Clinical Settings Stage";

    /**
     * Both PARAM_TYPE and RETURN_TYPE are null, matching the two trailing null arguments passed to
     * ENTITY_DESCRIPTION below.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            SECURITY_MASK = new SecurityMaskVal(0x20);

            // Static initialization follows source order, so ENTITY_UUID and SECURITY_MASK are
            // already assigned when they are read here; moving this block above the field
            // declarations would pass a null UUID.
            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    true,
                    RemoteAssistLiveStartNewClinicalSettingsStageOp.class,
                    null,
                    null,
                    null
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of RemoteAssistLiveStartNewClinicalSettingsStageOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public RemoteAssistLiveStartNewClinicalSettingsStageOp(@NonNull SpapiClient client) {
            // Repeats the identity values held in ENTITY_DESCRIPTION. The literal true is not read
            // from REQUIRES_ENCRYPTION, so both must be changed together.
            mEntity = new EntityReference(
                    client,
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SECURITY_MASK,
                    true
            );
}

    /**
     * Executes the operation.
     *
     * @return A Completable that when subscribed to will execute the operation.
     */
    @Override
    @NonNull
    public Completable execute() {
        // No bytes are built or decoded here, unlike the parameterised operations; the entity is
        // called with no payload.
        return mEntity.execute();
    }

}
