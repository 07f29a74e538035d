/*
 * Sends a ClinicallyAllowedFeaturesVal to the Stage New Clinically Allowed Features operation.
 * execute encodes the value into bytes, passes them to the EntityReference built in the
 * constructor, and returns its Completable. No reply is decoded, and the static constants define
 * both ENTITY_DESCRIPTION and that reference.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ClinicallyAllowedFeaturesVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp extends SpapiOperationCompletableParameter<ClinicallyAllowedFeaturesVal> {

    public static final String BASE_NAME = "RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 9615;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Stage New Clinically Allowed Features";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(32L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Only a parameter type is set. RETURN_TYPE is null because the call completes without
     * producing a value.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ClinicallyAllowedFeaturesVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull ClinicallyAllowedFeaturesVal parameter) {
        // The parameter is checked before encoding starts.
        Checks.checkNotNull(parameter);

        // The value writes its own encoding into the stream, and the copied array becomes the
        // whole payload. This happens when execute is called, so an exception from toByteArray is
        // thrown from execute instead of passing through the Completable.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        parameter.toByteArray(baos);
        byte[] ba = baos.toByteArray();

        return mEntity.execute(ba);
    }
}
