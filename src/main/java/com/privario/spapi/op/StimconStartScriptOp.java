/*
 * Starts a script on the remote entity by serializing a StimconStartScriptParamVal and sending the
 * bytes, completing with no result. The static constants identify the entity and its security
 * requirements, and ENTITY_DESCRIPTION records them together with the parameter type. Each
 * instance's EntityReference is built from the same constants. execute checks the parameter,
 * serializes it and returns the reference's Completable.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StimconStartScriptParamVal;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Description: Operation StimconStartScriptOp
 * <p> Start a Stimcon Script
 */

public class StimconStartScriptOp extends SpapiOperationCompletableParameter<StimconStartScriptParamVal> {

    public static final String ENTITY_NAME = "StimconStartScriptOp";
    public static final int ENTITY_ID = 24986;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StimconStartScriptOp";
    public static final String SPAPI_ENTITY_NAME = "Start Script";

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    /**
     * The null RETURN_TYPE matches the Completable result: subscribers learn only whether the
     * operation completed or failed, never a value.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = StimconStartScriptParamVal.class;

    @NonNull
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The same mask object is shared by the description and every EntityReference created by this
     * class.
     */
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
            StimconStartScriptOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    public StimconStartScriptOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Serialization runs on the calling thread before the Completable is returned, so an exception
     * from toByteArray propagates out of execute itself rather than reaching a subscriber.
     */
    @NonNull
    @Override
    public Completable execute(@NonNull final StimconStartScriptParamVal parameter) {
        // The null check comes first because the next step calls toByteArray on the parameter.
        Checks.checkNotNull( parameter );

        // Convert parameter to an OutputStream
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        parameter.toByteArray(outputStream);

        // Extract the byte array;
        final byte[] bytes = outputStream.toByteArray();

        // Use byte array to execute;
        return mEntity.execute(bytes);
    }
}
