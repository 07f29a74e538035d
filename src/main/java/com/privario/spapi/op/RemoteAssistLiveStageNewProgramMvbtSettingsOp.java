package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * RemoteAssistLiveStageNewProgramMvbtSettingsOperation
 */
public class RemoteAssistLiveStageNewProgramMvbtSettingsOp extends SpapiOperationCompletableParameter<RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray> {

    public static final String ENTITY_NAME = "RemoteAssistLiveStageNewProgramMvbtSettingsOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 45789;

    /**
     * The UUID is derived from the same number as ENTITY_ID, so the two must be changed together
     * or the entity is addressed inconsistently.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(45789);

    public static final String BASE_NAME = "RemoteAssistLiveStageNewProgramMvbtSettingsOp";

    /**
     * Mirrors the true flag passed to EntityDescription and EntityReference below; the three must
     * agree.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String SPAPI_ENTITY_NAME = "Stage New Program MVBT Settings";

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray.class;

    /**
     * Null because the operation completes without returning data; the description below passes
     * null in the same slot.
     */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // SECURITY_MASK must be assigned before ENTITY_DESCRIPTION, which reads it; reordering
            // would pass null into the description.
            SECURITY_MASK = new SecurityMaskVal(0x20);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    true,
                    RemoteAssistLiveStageNewProgramMvbtSettingsOp.class,
                    null,
                    RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray.class,
                    null
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of RemoteAssistLiveStageNewProgramMvbtSettingsOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public RemoteAssistLiveStageNewProgramMvbtSettingsOp(@NonNull SpapiClient client) {
            // Each instance is bound to the given client, so one op object cannot be reused across
            // clients.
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
     * Stages a parameter to be used when the operation is executed.
     *
     * @param data The parameter value of type RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray.
     * @return A Completable that when subscribed to will execute the operation with the data provided.
     */
    @Override
    @NonNull
    public Completable execute(@NonNull RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray data) {
        // Rejects null before serialising, since toByteArray would otherwise fail on a null
        // receiver.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The parameter is fully serialised into memory first; the host receives exactly the bytes
        // written here.
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        return mEntity.execute(array);
    }

}
