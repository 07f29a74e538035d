/*
 * Lists Program (Version 1) UUIDs. execute sends the operation without any request payload through
 * the EntityReference built in the constructor, then decodes the byte reply into a
 * ProgramUuidValArray. ENTITY_DESCRIPTION and that reference are built from the same static
 * constants.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProgramUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class ProgramVersion1ListOp extends SpapiOperationSingle<ProgramUuidValArray> {

    public static final String BASE_NAME = "ProgramVersion1ListOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 52236;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Program (Version 1) class collection list";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Null here matches the argument-less execute below, which encodes and sends no request bytes.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ProgramUuidValArray.class;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ProgramVersion1ListOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public ProgramVersion1ListOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ProgramUuidValArray> execute() {
        // Unlike the read operations, nothing is encoded before the call. Only the reply is
        // processed, and only once the Single emits it.
        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], ProgramUuidValArray>() {
                    @Override
                    public ProgramUuidValArray apply(byte[] ba) throws Exception {
                        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                        ProgramUuidValArray returnValue = ProgramUuidValArray.fromByteArray(bais);
                        // Leftover reply bytes after the array is decoded are only logged. For a
                        // 40-byte reply of which fromByteArray reads 36, the 4 extra bytes are
                        // lost and the array is still returned.
                        if (bais.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnValue;
                    }
                });
    }
}
