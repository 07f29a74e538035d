/*
 * Triggers the Enable Bonding operation, which takes no parameter and returns no value, so execute
 * just delegates to an EntityReference and yields its Completable. The static constants describe
 * the entity, and the constructor binds that reference to the client with the same id, UUID and
 * mask.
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

public class ControlEnableBondingOp extends SpapiOperationCompletable {
    public static final String ENTITY_NAME = "ControlEnableBondingOp";
    public static final int ENTITY_ID = 0xa508;
    public static final String SPAPI_ENTITY_NAME = "Enable Bonding";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "ControlEnableBondingOp";

    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            ControlEnableBondingOp.class,
            null,
            null, // Parameter type
            null); // Return type

    private final EntityReference mEntity;

    /**
     * Passes the literal true as the encryption flag, the value REQUIRES_ENCRYPTION holds; the
     * constant itself is not read here, so both must be changed together.
     */
    public ControlEnableBondingOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                true);
    }

    /**
     * No bytes are built: the call goes to the no-argument execute on the reference.
     */
    @NonNull
    @Override
    public Completable execute() {
        return mEntity.execute();
    }

}
