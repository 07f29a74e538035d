/*
 * Runs the Save Staged Clinical Settings operation. execute delegates straight to the
 * EntityReference built in the constructor and returns its Completable, with no request payload
 * and no reply to decode. The static constants define both ENTITY_DESCRIPTION and that reference.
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

public class RemoteAssistLiveSaveStagedClinicalSettingsOp extends SpapiOperationCompletable {

    public static final String BASE_NAME = "RemoteAssistLiveSaveStagedClinicalSettingsOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 45506;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Save Staged Clinical Settings";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(32L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Both types are null because the operation neither encodes an argument nor decodes a result.
     * Accordingly, execute takes no argument and returns a Completable.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            RemoteAssistLiveSaveStagedClinicalSettingsOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public RemoteAssistLiveSaveStagedClinicalSettingsOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute() {
        // No bytes are built here, so completion or error comes entirely from mEntity.execute.
        return mEntity.execute();
    }
}
