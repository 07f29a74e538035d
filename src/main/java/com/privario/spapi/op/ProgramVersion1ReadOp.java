/*
 * Reads one Program (Version 1) object by UUID. execute encodes the ProgramUuidVal, sends it
 * through the EntityReference created in the constructor, and decodes the reply into a
 * ProgramVersion1ClazzVal. The same constants configure both ENTITY_DESCRIPTION and that
 * reference, so one edit covers both.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProgramUuidVal;
import com.privario.spapi.val.ProgramVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ProgramVersion1ReadOp extends SpapiOperationSingleParameter<ProgramUuidVal, ProgramVersion1ClazzVal> {
    public static final String BASE_NAME = "ProgramVersion1ReadOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 52237;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Program (Version 1) class collection read";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ProgramUuidVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ProgramVersion1ClazzVal.class;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ProgramVersion1ReadOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public ProgramVersion1ReadOp(@NonNull SpapiClient client) {
        super();
        // Each instance binds its own EntityReference to the given client and keeps no other state
        // between calls.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ProgramVersion1ClazzVal> execute(@NonNull ProgramUuidVal parameter) {
        // The parameter is checked before any bytes are written for it.
        Checks.checkNotNull(parameter);

        // toByteArray writes the parameter's encoding into the stream, and the copied array is the
        // whole request payload.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        parameter.toByteArray(baos);
        byte[] ba = baos.toByteArray();

        return mEntity.executeWithReturnValue(ba)
                .map(new Function<byte[], ProgramVersion1ClazzVal>() {
                    @Override
                    public ProgramVersion1ClazzVal apply(byte[] ba) throws Exception {
                        // Here ba is the reply, shadowing the request array of the same name in
                        // execute.
                        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                        ProgramVersion1ClazzVal returnValue = ProgramVersion1ClazzVal.fromByteArray(bais);
                        // Bytes still unread after decoding only trigger a warning, and the result
                        // is returned anyway. An exception from fromByteArray surfaces as the
                        // Single's error.
                        if (bais.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnValue;
                    }
                });
    }
}
