/*
 * Sends a serialized SecurityUseTokenParamVal to one entity and decodes the reply bytes into a
 * SecurityUseTokenReturnVal, satisfying SpapiOperationSingleParameter. Static constants define the
 * entity and are gathered into ENTITY_DESCRIPTION, which also lists the parameter and return
 * classes. Each instance holds an EntityReference made from the same constants and its client.
 * execute() encodes the parameter, sends the bytes through executeWithReturnValue, and maps the
 * emitted bytes through SecurityUseTokenReturnVal.fromByteArray.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SecurityUseTokenParamVal;
import com.privario.spapi.val.SecurityUseTokenReturnVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SecurityUseTokenOperation
 */
public class SecurityUseTokenOp extends SpapiOperationSingleParameter<SecurityUseTokenParamVal, SecurityUseTokenReturnVal> {

    public static final String ENTITY_NAME = "SecurityUseTokenOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 59893;

    /**
     * Built from the same number as ENTITY_ID, so both must change together.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(59893);

    public static final String BASE_NAME = "SecurityUseTokenOp";

    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final String SPAPI_ENTITY_NAME = "Use Token";

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = SecurityUseTokenParamVal.class;

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = SecurityUseTokenReturnVal.class;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // Initialized ahead of ENTITY_DESCRIPTION, which reads it; the false that follows
            // stands for REQUIRES_ENCRYPTION.
            SECURITY_MASK = new SecurityMaskVal(0);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    false,
                    SecurityUseTokenOp.class,
                    null,
                    SecurityUseTokenParamVal.class,
                    SecurityUseTokenReturnVal.class
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of SecurityUseTokenOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public SecurityUseTokenOp(@NonNull SpapiClient client) {
            // This false literal copies REQUIRES_ENCRYPTION rather than reading it; changing one
            // means changing the other.
            mEntity = new EntityReference(
                    client,
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SECURITY_MASK,
                    false
            );
}

    /**
     * Stages a parameter to be used when the operation is executed.
     *
     * @param data The parameter value of type SecurityUseTokenParamVal.
     * @return A Single with the return value of type SecurityUseTokenReturnVal representing the result of the operation.
     */
    @Override
    @NonNull
    public Single<SecurityUseTokenReturnVal> execute(@NonNull SecurityUseTokenParamVal data) {
        // The parameter is checked for null before serialization and before any call on mEntity.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the parameter's bytes into the stream; the next line copies them out as the
        // request payload.
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        // Decoding inside map runs only when the reply bytes arrive; an exception from
        // fromByteArray is passed to subscribers as an error.
        return mEntity.executeWithReturnValue(array).map(new Function<byte[], SecurityUseTokenReturnVal> () {
            @Override
            public SecurityUseTokenReturnVal apply(byte[] bytes) throws Exception {
                    final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    final SecurityUseTokenReturnVal entityReturnValue = SecurityUseTokenReturnVal.fromByteArray(in);
                    // A ByteArrayInputStream reports through available() how many bytes remain
                    // unread. A 9-byte reply of which 5 are decoded leaves 4 and logs the warning.
                    // The decoded value is still returned and the leftover bytes are lost.
                    if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                    }
                    return entityReturnValue;
            }
        });
    }

}
