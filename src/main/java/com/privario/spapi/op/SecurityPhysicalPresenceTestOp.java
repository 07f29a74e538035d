package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.PhysicalPresenceTestParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SecurityPhysicalPresenceTestOperation
 */
public class SecurityPhysicalPresenceTestOp extends SpapiOperationCompletableParameter<PhysicalPresenceTestParamVal> {

    public static final String ENTITY_NAME = "SecurityPhysicalPresenceTestOp";

    public static final int VERSION = 0;

    public static final int ENTITY_ID = 31775;

    /**
     * The UUID is derived from the same number as ENTITY_ID; change both together.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(31775);

    public static final String BASE_NAME = "SecurityPhysicalPresenceTestOp";

    /**
     * Unlike the remote-assist ops, this one runs unencrypted with a zero security mask; the false
     * below must match.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final String SPAPI_ENTITY_NAME = "Start Physical Presence Test";

    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = PhysicalPresenceTestParamVal.class;

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    public static final SecurityMaskVal SECURITY_MASK;

    public static final EntityDescription ENTITY_DESCRIPTION;

    static {
            // A mask of zero, assigned before ENTITY_DESCRIPTION reads it.
            SECURITY_MASK = new SecurityMaskVal(0);

            ENTITY_DESCRIPTION = new EntityDescription(
                    ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    false,
                    SecurityPhysicalPresenceTestOp.class,
                    null,
                    PhysicalPresenceTestParamVal.class,
                    null
            );
}

    private final EntityReference mEntity;

    /**
     * Create an instance of SecurityPhysicalPresenceTestOp within the context of the SpapiClient provided.
     *
     * @param client The SpapiClient that is linked to the SPAPI Host that the client wishes to perform operations with.
     */
    public SecurityPhysicalPresenceTestOp(@NonNull SpapiClient client) {
            // The false flag here must agree with REQUIRES_ENCRYPTION and the description.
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
     * @param data The parameter value of type PhysicalPresenceTestParamVal.
     * @return A Completable that when subscribed to will execute the operation with the data provided.
     */
    @Override
    @NonNull
    public Completable execute(@NonNull PhysicalPresenceTestParamVal data) {
        // Null is rejected up front, before any bytes are written.
        Checks.checkNotNull(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.toByteArray(out);
        final byte[] array = out.toByteArray();
        // Completes without a value; only the success or failure of the call is reported.
        return mEntity.execute(array);
    }

}
