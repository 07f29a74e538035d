/*
 * Sends a RemoteAssistLiveStageNewFittingClazzParamVal to the Stage New Fitting Class operation.
 * execute encodes the value into bytes and hands them to the EntityReference built in the
 * constructor, returning its Completable with no reply to decode. The static constants configure
 * both ENTITY_DESCRIPTION and that reference.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RemoteAssistLiveStageNewFittingClazzParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class RemoteAssistLiveStageNewFittingClazzOp extends SpapiOperationCompletableParameter<RemoteAssistLiveStageNewFittingClazzParamVal> {

    public static final String BASE_NAME = "RemoteAssistLiveStageNewFittingClazzOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 50745;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Stage New Fitting Class";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(32L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * These fields sit above ENTITY_DESCRIPTION because it reads them and static fields initialise
     * in textual order.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = RemoteAssistLiveStageNewFittingClazzParamVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            RemoteAssistLiveStageNewFittingClazzOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public RemoteAssistLiveStageNewFittingClazzOp(@NonNull SpapiClient client) {
        super();
        // The reference is bound to the given client, and every execute call on this instance goes
        // through it.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull RemoteAssistLiveStageNewFittingClazzParamVal parameter) {
        Checks.checkNotNull(parameter);

        // Encoding runs synchronously at call time, and the resulting array is the entire request.
        // The returned Completable covers only the send that follows.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        parameter.toByteArray(baos);
        byte[] ba = baos.toByteArray();

        return mEntity.execute(ba);
    }
}
