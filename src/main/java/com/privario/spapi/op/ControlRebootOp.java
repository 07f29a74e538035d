/*
 * Issues the Reboot operation with no parameter and no return value; execute forwards to an
 * EntityReference bound to the client and returns its Completable. Static constants carry the id,
 * derived UUID, mask and encryption flag that both the description and the reference use.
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

public class ControlRebootOp extends SpapiOperationCompletable {
    public static final String ENTITY_NAME = "ControlRebootOp";
    public static final int ENTITY_ID = 0xc507;
    public static final String SPAPI_ENTITY_NAME = "Reboot";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "ControlRebootOp";

    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    /**
     * ENTITY_UUID and SECURITY_MASK are declared before ENTITY_DESCRIPTION because static fields
     * initialise in source order; reordering them would pass null into the description.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            ControlRebootOp.class,
            null,
            null, // Parameter type
            null); // Return type

    private final EntityReference mEntity;

    /**
     * The final true is a literal equal to REQUIRES_ENCRYPTION, not a read of that constant.
     */
    public ControlRebootOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                true);
    }

    @NonNull
    @Override
    public Completable execute() {
        return mEntity.execute();
    }

}
