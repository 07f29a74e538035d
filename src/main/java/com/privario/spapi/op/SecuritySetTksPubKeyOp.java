/*
 * Sends a serialized SecuritySetTksPubKeyParamVal to one entity and decodes the reply into a
 * SecuritySetTksPubKeyReturnElementValArray, implementing SpapiOperationSingleParameter. Static
 * constants hold the entity's id, the UUID made from it, its names, mask and encryption flag, and
 * are combined into ENTITY_DESCRIPTION together with the parameter and return classes. An instance
 * builds its EntityReference from those same constants plus the client. In execute(), the
 * parameter becomes a byte array, goes to executeWithReturnValue, and the reply bytes are parsed
 * by SecuritySetTksPubKeyReturnElementValArray.fromByteArray.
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
import com.privario.spapi.val.SecuritySetTksPubKeyParamVal;
import com.privario.spapi.val.SecuritySetTksPubKeyReturnElementValArray;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SecuritySetTksPubKeyOperation
 */
public class SecuritySetTksPubKeyOp extends SpapiOperationSingleParameter<SecuritySetTksPubKeyParamVal, SecuritySetTksPubKeyReturnElementValArray> {

    public static final String ENTITY_NAME = "SecuritySetTksPubKeyOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 44547;

    /**
     * Shares its source number with ENTITY_ID; edit both or neither.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(44547);

    public static final String BASE_NAME = "SecuritySetTksPubKeyOp";

    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final String SPAPI_ENTITY_NAME = "Set TKS Public Key";

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = SecuritySetTksPubKeyParamVal.class;

    /**
     * The return type is an element array class; the same class is named in ENTITY_DESCRIPTION and
     * in the superclass's RETURN argument.
     */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = SecuritySetTksPubKeyReturnElementValArray.class;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // Must be assigned before ENTITY_DESCRIPTION, whose constructor takes it; the false
            // passed next matches REQUIRES_ENCRYPTION.
            SECURITY_MASK = new SecurityMaskVal(0);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    false,
                    SecuritySetTksPubKeyOp.class,
                    null,
                    SecuritySetTksPubKeyParamVal.class,
                    SecuritySetTksPubKeyReturnElementValArray.class
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of SecuritySetTksPubKeyOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public SecuritySetTksPubKeyOp(@NonNull SpapiClient client) {
            // The false literal repeats REQUIRES_ENCRYPTION instead of referencing it; the two
            // have to be kept consistent.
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
     * @param data The parameter value of type SecuritySetTksPubKeyParamVal.
     * @return A Single with the return value of type SecuritySetTksPubKeyReturnElementValArray representing the result of the operation.
     */
    @Override
    @NonNull
    public Single<SecuritySetTksPubKeyReturnElementValArray> execute(@NonNull SecuritySetTksPubKeyParamVal data) {
        // Null is checked before anything is encoded or sent through mEntity.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Serializes the parameter into the in-memory stream, from which the following line takes
        // a copy of all bytes written so far as the payload.
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        // The map step decodes only when the reply bytes are emitted, and any exception from
        // fromByteArray becomes an error on the Single instead of a result.
        return mEntity.executeWithReturnValue(array).map(new Function<byte[], SecuritySetTksPubKeyReturnElementValArray> () {
            @Override
            public SecuritySetTksPubKeyReturnElementValArray apply(byte[] bytes) throws Exception {
                    final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    final SecuritySetTksPubKeyReturnElementValArray entityReturnValue = SecuritySetTksPubKeyReturnElementValArray.fromByteArray(in);
                    // For a ByteArrayInputStream, available() is the exact number of bytes still
                    // unread. A 20-byte reply where the array decoder reads 16 leaves 4, which
                    // triggers the warning. The parsed array is still returned and the 4 bytes are
                    // not used.
                    if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                    }
                    return entityReturnValue;
            }
        });
    }

}
