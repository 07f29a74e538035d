/*
 * Stops a script on the remote entity with a parameterless operation that completes with no
 * result. Static constants and ENTITY_DESCRIPTION give the entity's ID, UUID, names, mask and
 * encryption flag, with null parameter and return types. The constructor binds an EntityReference
 * to the client using those same constants, and execute just delegates to it.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.util.UUID;

/**
 * Description: Operation StimconStopcgOp
 * <p> Stop Script
 */

public class StimconStopcgOp extends SpapiOperationCompletable {

    public static final String ENTITY_NAME = "StimconStopcgOp";
    public static final int ENTITY_ID = 29289;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StimconStopcgOp";
    public static final String SPAPI_ENTITY_NAME = "Stop Script";

    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    /**
     * Null PARAM_TYPE and RETURN_TYPE mark the operation as taking and returning nothing, matching
     * the no-argument execute and its Completable.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    /**
     * ENTITY_UUID is computed from ENTITY_ID at class initialization and must precede
     * ENTITY_DESCRIPTION, which reads it while being built.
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
            StimconStopcgOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    /**
     * One EntityReference per instance, bound to the supplied client and reused for each execute
     * call.
     */
    public StimconStopcgOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * With no parameter there is nothing to check or serialize, so the reference's Completable is
     * returned directly.
     */
    @NonNull
    @Override
    public Completable execute() {

        // Use no parameter
        return mEntity.execute();
    }
}
