/*
 * Lists Recipient UUIDs. execute issues the operation with no payload through the EntityReference
 * built in the constructor and decodes the byte reply into a RecipientUuidValArray. It follows the
 * same shape as the Program list operation, differing only in its constants and decoded type.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RecipientUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class RecipientVersion1ListOp extends SpapiOperationSingle<RecipientUuidValArray> {

    public static final String BASE_NAME = "RecipientVersion1ListOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 52228;
    /**
     * Derived from ENTITY_ID by Spapi.createUuid. Editing the id therefore also changes the UUID
     * used in both ENTITY_DESCRIPTION and mEntity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Recipient class collection list";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * There is no parameter type because execute takes no argument and sends no request bytes.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = RecipientUuidValArray.class;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            RecipientVersion1ListOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public RecipientVersion1ListOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<RecipientUuidValArray> execute() {
        // Decoding runs in map, only after executeWithReturnValue emits a reply. An error from the
        // call passes straight through to the subscriber without reaching apply.
        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], RecipientUuidValArray>() {
                    @Override
                    public RecipientUuidValArray apply(byte[] ba) throws Exception {
                        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                        RecipientUuidValArray returnValue = RecipientUuidValArray.fromByteArray(bais);
                        // available() gives the bytes fromByteArray left unread. For example, 4
                        // bytes remain from a 36-byte reply whose array used 32. Those bytes are
                        // logged and lost, and the array is still returned.
                        if (bais.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnValue;
                    }
                });
    }
}
