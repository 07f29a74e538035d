/*
 * Clears acknowledgeable alarms by serializing an AcknowledgeableAlarmsVal, sending the bytes to
 * the remote entity and completing with no result. The static constants fix the entity's ID, UUID,
 * security mask and encryption flag. ENTITY_DESCRIPTION bundles those constants with the parameter
 * and return types. Each instance builds an EntityReference from the same constants in its
 * constructor, and execute hands the serialized bytes to that reference and returns its
 * Completable.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AcknowledgeableAlarmsVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Description: Operation StatusClearAcknowledgeableAlarmOp
 * <p> Clear acknowledgeable alarms
 */

public class StatusClearAcknowledgeableAlarmOp extends SpapiOperationCompletableParameter<AcknowledgeableAlarmsVal> {

    public static final String ENTITY_NAME = "StatusClearAcknowledgeableAlarmOp";
    public static final int ENTITY_ID = 32695;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StatusClearAcknowledgeableAlarmOp";
    public static final String SPAPI_ENTITY_NAME = "Clear Acknowledgeable Alarms";

    /**
     * RETURN_TYPE is null because execute yields only a Completable, so the description records no
     * return value type.
     */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = AcknowledgeableAlarmsVal.class;

    /**
     * ENTITY_UUID is derived from ENTITY_ID, and it and SECURITY_MASK must stay declared above
     * ENTITY_DESCRIPTION: static fields initialize in textual order, so moving them below would
     * hand null to the description.
     */
    @NonNull
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    @NonNull
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal( 0x01 );

    /** Entity Description. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,                              // Entity ID.
            ENTITY_UUID,                            // Entity UUID.
            ENTITY_NAME,                            // Base Entity Name.
            SPAPI_ENTITY_NAME,                      // SPAPI Entity Name.
            SECURITY_MASK,                          // Security Flags.
            REQUIRES_ENCRYPTION,                    // Is Encryption Required.
            StatusClearAcknowledgeableAlarmOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    /**
     * The reference is built from the same constants as ENTITY_DESCRIPTION, so a change to the ID,
     * name, mask or encryption flag applies to both.
     */
    public StatusClearAcknowledgeableAlarmOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull final AcknowledgeableAlarmsVal parameter) {
        Checks.checkNotNull( parameter );

        // Convert parameter to an OutputStream
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Serialization happens inside execute, so the bytes reflect the parameter as it is at
        // call time, not when the Completable is later subscribed.
        parameter.toByteArray(outputStream);

        // Extract the byte array;
        final byte[] bytes = outputStream.toByteArray();

        // Use byte array to execute;
        return mEntity.execute(bytes);
    }
}
