/*
 * Sets the jump flag on the remote entity by serializing a ClearTelemetryBuffersVal parameter to
 * bytes and sending them, completing with no result. Static constants define the entity's ID,
 * UUID, mask and encryption flag. ENTITY_DESCRIPTION registers those constants with the parameter
 * type. The constructor builds an EntityReference from the same values, which execute then uses to
 * send the bytes.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ClearTelemetryBuffersVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Description: Operation StimconSetJumpFlagOp
 * <p> Set Jump Flag
 */

public class StimconSetJumpFlagOp extends SpapiOperationCompletableParameter<ClearTelemetryBuffersVal> {

    public static final String ENTITY_NAME = "StimconSetJumpFlagOp";
    public static final int ENTITY_ID = 12280;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StimconSetJumpFlagOp";
    public static final String SPAPI_ENTITY_NAME = "Set Jump Flag";

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    /**
     * PARAM_TYPE names the same class as the superclass's type argument and execute's parameter,
     * so the description and the method signature agree; changing one means changing the others.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ClearTelemetryBuffersVal.class;

    /**
     * Both non-constant statics must stay above ENTITY_DESCRIPTION, since static initializers run
     * in textual order and a later declaration would still be null when the description is built.
     */
    @NonNull
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    @NonNull
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal( 0x08 );

    /** Entity Description. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,                              // Entity ID.
            ENTITY_UUID,                            // Entity UUID.
            ENTITY_NAME,                            // Base Entity Name.
            SPAPI_ENTITY_NAME,                      // SPAPI Entity Name.
            SECURITY_MASK,                          // Security Flags.
            REQUIRES_ENCRYPTION,                    // Is Encryption Required.
            StimconSetJumpFlagOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    /**
     * mEntity reuses the class constants, so the reference and the description carry the same ID,
     * name, mask and encryption flag.
     */
    public StimconSetJumpFlagOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull final ClearTelemetryBuffersVal parameter) {
        Checks.checkNotNull( parameter );

        // Convert parameter to an OutputStream
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The parameter writes itself into an in-memory stream; the bytes sent are exactly what
        // toByteArray writes, taken at call time rather than at subscription.
        parameter.toByteArray(outputStream);

        // Extract the byte array;
        final byte[] bytes = outputStream.toByteArray();

        // Use byte array to execute;
        return mEntity.execute(bytes);
    }
}
