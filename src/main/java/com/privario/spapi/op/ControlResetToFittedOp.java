/*
 * Calls the Reset to Fitted operation, which carries neither parameter nor result, by forwarding
 * execute to an EntityReference and returning its Completable. The constructor builds that
 * reference from the same constants used in ENTITY_DESCRIPTION.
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

public class ControlResetToFittedOp extends SpapiOperationCompletable {
    public static final String ENTITY_NAME = "ControlResetToFittedOp";
    public static final int ENTITY_ID = 0x302c;
    public static final String SPAPI_ENTITY_NAME = "Reset to Fitted";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "ControlResetToFittedOp";

    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);
    /**
     * Its boolean argument true matches REQUIRES_ENCRYPTION, as in the EntityReference below, and
     * PARAM_TYPE and RETURN_TYPE are both null, in agreement with the two trailing nulls.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            ControlResetToFittedOp.class,
            null,
            null, // Parameter type
            null); // Return type

    private final EntityReference mEntity;

    public ControlResetToFittedOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                true);
    }

    /**
     * Each call delegates afresh to the reference; this class keeps no state beyond mEntity.
     */
    @NonNull
    @Override
    public Completable execute() {
        return mEntity.execute();
    }

}
