/*
 * Wraps one device operation, identified by a fixed entity id, as a call that takes a
 * FirmwareUpdateWritePartialBlockParamVal and reports only completion or failure. Unlike the other
 * firmware-update operations here, it is declared with encryption not required and a security mask
 * of 0. The static block builds the class-wide UUID and description once. Each instance binds them
 * to one SpapiClient through an EntityReference. execute serializes the parameter and hands the
 * bytes to that reference.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.FirmwareUpdateWritePartialBlockParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Write Partial Block
 * <p>
 * Write Partial Block Operation
 * <p>
 * <h3>Parameter:</h3>
 * {@link FirmwareUpdateWritePartialBlockParamVal}<br>
 * <h3>Return:</h3>
 * &lt;none&gt;<br>
 * </p>
 */
public class FirmwareUpdateWritePartialBlockOp extends
    SpapiOperationCompletableParameter<FirmwareUpdateWritePartialBlockParamVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "FirmwareUpdateWritePartialBlockOp";

    /** Base name of operation */
    public static final String BASE_NAME = "FirmwareUpdateWritePartialBlockOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0xCCA5;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Write Partial Block";

    /** Security Mask */
    public static final SecurityMaskVal SECURITY_MASK;

    /** Indicates that encryption is required for this entity */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /** Parameter type */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE;

    /** Return type */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE;

    /**
     * Final and set once in the constructor, so each instance stays bound to one client.
     */
    private final EntityReference mEntity;

    static {
        // The mask of 0 and REQUIRES_ENCRYPTION false are both handed to ENTITY_DESCRIPTION and to
        // every EntityReference built by this class.
        SECURITY_MASK = new SecurityMaskVal(0);
        PARAM_TYPE = FirmwareUpdateWritePartialBlockParamVal.class;
        // Null because the operation has no reply value to decode.
        RETURN_TYPE = null;
        // Must come before ENTITY_DESCRIPTION, which reads the UUID; a blank static final cannot
        // be read before assignment.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, FirmwareUpdateWritePartialBlockOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public FirmwareUpdateWritePartialBlockOp(@NonNull SpapiClient client) {
        // Passes the shared identity and the no-encryption flag with the client, so each request
        // carries these settings.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull FirmwareUpdateWritePartialBlockParamVal value) {
        // Guards against a null parameter before serialization is attempted.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The parameter writes its own wire form into the buffer; the operation adds no framing.
        value.toByteArray(baos);
        
        byte[] input = baos.toByteArray();
        // Returns the reference's Completable directly, so its result reaches the caller
        // unchanged.
        return mEntity.execute(input);
    }
}
