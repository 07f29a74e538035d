/*
 * Wraps one device operation, identified by a fixed entity id, as a call that takes a
 * FirmwareUpdateActivateParamVal and yields only completion or failure. The static block builds
 * the class-wide UUID and ENTITY_DESCRIPTION once, when the class loads. Each instance binds that
 * same identity and its security settings to one SpapiClient through an EntityReference. execute
 * serializes the parameter and hands the bytes to that reference, returning its Completable
 * without decoding any reply.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.FirmwareUpdateActivateParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Activate
 * <p>
 * <h3>Parameter:</h3>
 * {@link FirmwareUpdateActivateParamVal}<br>
 * <h3>Return:</h3>
 * &lt;none&gt;<br>
 * </p>
 */
public class FirmwareUpdateActivateOp extends
    SpapiOperationCompletableParameter<FirmwareUpdateActivateParamVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "FirmwareUpdateActivateOp";

    /** Base name of operation */
    public static final String BASE_NAME = "FirmwareUpdateActivateOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0x16FD;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Activate";

    /** Security Mask */
    public static final SecurityMaskVal SECURITY_MASK;

    /** Indicates that encryption is required for this entity */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /** Parameter type */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE;

    /** Return type */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE;

    /**
     * Set once in the constructor and final, so each instance stays bound to the client it was
     * built with.
     */
    private final EntityReference mEntity;

    static {
        SECURITY_MASK = new SecurityMaskVal(4);
        PARAM_TYPE = FirmwareUpdateActivateParamVal.class;
        // Null because the operation has no reply value; the null is passed on to
        // ENTITY_DESCRIPTION as its return type.
        RETURN_TYPE = null;
        // The UUID must be assigned before ENTITY_DESCRIPTION, which reads it; the compiler
        // rejects reading a blank static final before assignment.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, FirmwareUpdateActivateOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public FirmwareUpdateActivateOp(@NonNull SpapiClient client) {
        // Ties the class-wide id, UUID, name, mask and encryption flag to the given client.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull FirmwareUpdateActivateParamVal value) {
        // Guards against a null parameter before serialization is attempted.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The value writes its own wire form into the buffer, and the operation adds nothing
        // around it.
        value.toByteArray(baos);
        
        byte[] input = baos.toByteArray();
        // Returns the reference's Completable directly, so any failure it reports reaches the
        // caller unchanged.
        return mEntity.execute(input);
    }
}
