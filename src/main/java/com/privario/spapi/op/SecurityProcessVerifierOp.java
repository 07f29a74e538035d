/*
 * Sends a serialized SecurityProcessVerifierParamVal to one entity and decodes the reply bytes
 * into a DeviceToServerVerifierVal, fulfilling the SpapiOperationSingleParameter contract. Static
 * constants identify the entity and are bundled into ENTITY_DESCRIPTION, which also records the
 * parameter and return classes. Each instance owns an EntityReference built from those constants
 * and a client. execute() turns the parameter into a byte array, passes it to
 * executeWithReturnValue, and maps the resulting bytes through
 * DeviceToServerVerifierVal.fromByteArray.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceToServerVerifierVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SecurityProcessVerifierParamVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SecurityProcessVerifierOperation
 */
public class SecurityProcessVerifierOp extends SpapiOperationSingleParameter<SecurityProcessVerifierParamVal, DeviceToServerVerifierVal> {

    public static final String ENTITY_NAME = "SecurityProcessVerifierOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 44189;

    /**
     * Derived from the same number as ENTITY_ID; the two must stay paired.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(44189);

    public static final String BASE_NAME = "SecurityProcessVerifierOp";

    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final String SPAPI_ENTITY_NAME = "Process Verifier";

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = SecurityProcessVerifierParamVal.class;

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = DeviceToServerVerifierVal.class;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // Assigned before ENTITY_DESCRIPTION because that constructor reads it; the false flag
            // passed just after the mask mirrors REQUIRES_ENCRYPTION.
            SECURITY_MASK = new SecurityMaskVal(0);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    false,
                    SecurityProcessVerifierOp.class,
                    null,
                    SecurityProcessVerifierParamVal.class,
                    DeviceToServerVerifierVal.class
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of SecurityProcessVerifierOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public SecurityProcessVerifierOp(@NonNull SpapiClient client) {
            // The literal false duplicates REQUIRES_ENCRYPTION rather than reading it, so a change
            // to one needs the same change to the other.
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
     * @param data The parameter value of type SecurityProcessVerifierParamVal.
     * @return A Single with the return value of type DeviceToServerVerifierVal representing the result of the operation.
     */
    @Override
    @NonNull
    public Single<DeviceToServerVerifierVal> execute(@NonNull SecurityProcessVerifierParamVal data) {
        // The parameter is checked for null before any bytes are written or mEntity is called.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the encoded parameter into the in-memory stream; out.toByteArray() on the next
        // line copies the accumulated bytes out as the request payload.
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        // Decoding is attached with map, so it runs on the reply bytes only when
        // executeWithReturnValue emits them, and an exception thrown by fromByteArray is delivered
        // to subscribers as an error, not a value.
        return mEntity.executeWithReturnValue(array).map(new Function<byte[], DeviceToServerVerifierVal> () {
            @Override
            public DeviceToServerVerifierVal apply(byte[] bytes) throws Exception {
                    final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    final DeviceToServerVerifierVal entityReturnValue = DeviceToServerVerifierVal.fromByteArray(in);
                    // ByteArrayInputStream.available() gives the exact count of unread bytes. A
                    // 12-byte reply of which fromByteArray consumes 10 leaves 2, so the warning is
                    // logged. The decoded value is still returned and those 2 bytes are discarded.
                    if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                    }
                    return entityReturnValue;
            }
        });
    }

}
