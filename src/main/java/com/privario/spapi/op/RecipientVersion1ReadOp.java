/*
 * Reads one Recipient object by UUID. execute encodes the RecipientUuidVal, passes the bytes to
 * the EntityReference built in the constructor, and decodes the reply into a
 * RecipientVersion1ClazzVal. ENTITY_DESCRIPTION and that reference are built from the same
 * constants, so they describe one operation.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RecipientUuidVal;
import com.privario.spapi.val.RecipientVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class RecipientVersion1ReadOp extends SpapiOperationSingleParameter<RecipientUuidVal, RecipientVersion1ClazzVal> {
    public static final String BASE_NAME = "RecipientVersion1ReadOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 52229;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Recipient class collection read";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * These must stay above ENTITY_DESCRIPTION. Static fields initialise in textual order, so
     * moving them below it would hand it null values.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = RecipientUuidVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = RecipientVersion1ClazzVal.class;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            RecipientVersion1ReadOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public RecipientVersion1ReadOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<RecipientVersion1ClazzVal> execute(@NonNull RecipientUuidVal parameter) {
        Checks.checkNotNull(parameter);

        // Encoding runs synchronously inside execute. If toByteArray throws, the exception leaves
        // execute itself rather than arriving as an error of the Single.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        parameter.toByteArray(baos);
        byte[] ba = baos.toByteArray();

        return mEntity.executeWithReturnValue(ba)
                .map(new Function<byte[], RecipientVersion1ClazzVal>() {
                    @Override
                    public RecipientVersion1ClazzVal apply(byte[] ba) throws Exception {
                        // ba now names the reply bytes; this parameter shadows the outer request
                        // array.
                        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                        RecipientVersion1ClazzVal returnValue = RecipientVersion1ClazzVal.fromByteArray(bais);
                        // Bytes still unread after decoding, as reported by available(), are only
                        // logged. A reply with 3 trailing bytes still yields the decoded value,
                        // and those 3 bytes are dropped.
                        if (bais.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnValue;
                    }
                });
    }
}
