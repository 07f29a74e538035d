/*
 * Sends a serialized AuthorizationCheckParamVal to one entity and turns the byte reply into a
 * RecipientIdentityCheckResultVal, under the SpapiOperationSingleParameter contract. Static
 * constants describe the entity and feed ENTITY_DESCRIPTION, which names both the parameter and
 * the return class. Every instance keeps an EntityReference built from the same constants and the
 * given client. The path through execute() is: encode the parameter into bytes, call
 * executeWithReturnValue with them, then decode the emitted bytes with
 * RecipientIdentityCheckResultVal.fromByteArray.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AuthorizationCheckParamVal;
import com.privario.spapi.val.RecipientIdentityCheckResultVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SecurityRecipientIdentityCheckOperation
 */
public class SecurityRecipientIdentityCheckOp extends SpapiOperationSingleParameter<AuthorizationCheckParamVal, RecipientIdentityCheckResultVal> {

    public static final String ENTITY_NAME = "SecurityRecipientIdentityCheckOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 31983;

    /**
     * Uses the same number as ENTITY_ID, so the two change together.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(31983);

    public static final String BASE_NAME = "SecurityRecipientIdentityCheckOp";

    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final String SPAPI_ENTITY_NAME = "Perform recipient identity check";

    /**
     * The parameter class is AuthorizationCheckParamVal, not a class named after this operation;
     * the same class appears in ENTITY_DESCRIPTION and as the generic argument of the superclass.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = AuthorizationCheckParamVal.class;

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = RecipientIdentityCheckResultVal.class;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // Set first because the ENTITY_DESCRIPTION constructor below reads it; the false after
            // it restates REQUIRES_ENCRYPTION.
            SECURITY_MASK = new SecurityMaskVal(0);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    false,
                    SecurityRecipientIdentityCheckOp.class,
                    null,
                    AuthorizationCheckParamVal.class,
                    RecipientIdentityCheckResultVal.class
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of SecurityRecipientIdentityCheckOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public SecurityRecipientIdentityCheckOp(@NonNull SpapiClient client) {
            // The literal false here is a copy of REQUIRES_ENCRYPTION, not a read of it, so keep
            // the two in agreement.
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
     * @param data The parameter value of type AuthorizationCheckParamVal.
     * @return A Single with the return value of type RecipientIdentityCheckResultVal representing the result of the operation.
     */
    @Override
    @NonNull
    public Single<RecipientIdentityCheckResultVal> execute(@NonNull AuthorizationCheckParamVal data) {
        // The null check happens before serialization and before mEntity is reached.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the parameter into the byte stream; the next line copies the collected bytes
        // into the array that is sent.
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        // Because decoding sits inside map, it runs only once the reply bytes are emitted;
        // anything fromByteArray throws surfaces as an error on the returned Single.
        return mEntity.executeWithReturnValue(array).map(new Function<byte[], RecipientIdentityCheckResultVal> () {
            @Override
            public RecipientIdentityCheckResultVal apply(byte[] bytes) throws Exception {
                    final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    final RecipientIdentityCheckResultVal entityReturnValue = RecipientIdentityCheckResultVal.fromByteArray(in);
                    // available() on a ByteArrayInputStream is the number of bytes not yet read.
                    // For an 8-byte reply where decoding reads 6, it is 2, so the warning is
                    // logged. The decoded result is still returned and the 2 bytes are dropped.
                    if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                    }
                    return entityReturnValue;
            }
        });
    }

}
