/*
 * Sends a single Backlink Audio Control request carrying a parameter value and reports only
 * completion or failure. Static constants describe the entity, and the instance holds an
 * EntityReference bound to the client with the same id, UUID, mask and encryption flag. execute
 * serialises the parameter to bytes and hands them to that reference, which yields the
 * Completable.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BacklinkAudioBacklinkAudioControlParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class BacklinkAudioBacklinkAudioControlOp
        extends SpapiOperationCompletableParameter<BacklinkAudioBacklinkAudioControlParamVal> {
    public static final String ENTITY_NAME = "BacklinkAudioBacklinkAudioControlOp";
    public static final int ENTITY_ID = 0x9e6d;
    public static final String SPAPI_ENTITY_NAME = "Backlink Audio Control";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "BacklinkAudioBacklinkAudioControlOp";

    /**
     * Passed into the EntityReference in the constructor; the boolean true given to
     * EntityDescription below carries the same value.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = BacklinkAudioBacklinkAudioControlParamVal.class;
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
            BacklinkAudioBacklinkAudioControlOp.class,
            null,
            BacklinkAudioBacklinkAudioControlParamVal.class, // Parameter type
            null); // Return type

    private final EntityReference mEntity;

    public BacklinkAudioBacklinkAudioControlOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull BacklinkAudioBacklinkAudioControlParamVal parameter) {
        Checks.checkNotNull(parameter);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // Order matters: parameter.toByteArray(byteStream) fills the buffer first, and only then
        // is it copied out, so the bytes sent are exactly what the parameter wrote.
        parameter.toByteArray(byteStream);
        byte[] data = byteStream.toByteArray();

        return mEntity.execute(data);
    }

}
