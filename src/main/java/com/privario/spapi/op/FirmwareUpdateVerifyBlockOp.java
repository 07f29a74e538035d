/*
 * Wraps one device operation, identified by a fixed entity id, as a call that takes a
 * FirmwareUpdateVerifyBlockParamVal and reports only completion or failure. The static block fills
 * the class-wide UUID and ENTITY_DESCRIPTION once per class load. Each instance binds that
 * identity to one SpapiClient through an EntityReference. execute serializes the parameter and
 * passes the bytes to the reference, returning its Completable without reading any reply.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.FirmwareUpdateVerifyBlockParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Verify Block
 * <p>
 * Verify Block Operation
 * <p>
 * <h3>Parameter:</h3>
 * {@link FirmwareUpdateVerifyBlockParamVal}<br>
 * <h3>Return:</h3>
 * &lt;none&gt;<br>
 * </p>
 */
public class FirmwareUpdateVerifyBlockOp extends
    SpapiOperationCompletableParameter<FirmwareUpdateVerifyBlockParamVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "FirmwareUpdateVerifyBlockOp";

    /** Base name of operation */
    public static final String BASE_NAME = "FirmwareUpdateVerifyBlockOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0x43C7;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Verify Block";

    /** Security Mask */
    public static final SecurityMaskVal SECURITY_MASK;

    /** Indicates that encryption is required for this entity */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /** Parameter type */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE;

    /** Return type */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE;

    /**
     * Final and assigned only in the constructor, so each instance stays bound to one client.
     */
    private final EntityReference mEntity;

    static {
        SECURITY_MASK = new SecurityMaskVal(4);
        PARAM_TYPE = FirmwareUpdateVerifyBlockParamVal.class;
        // Null because the operation returns no value; ENTITY_DESCRIPTION records the null as its
        // return type.
        RETURN_TYPE = null;
        // Assigned before ENTITY_DESCRIPTION because that constructor call reads ENTITY_UUID;
        // reordering would not compile.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, FirmwareUpdateVerifyBlockOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public FirmwareUpdateVerifyBlockOp(@NonNull SpapiClient client) {
        // Combines the shared id, UUID, name, mask and encryption flag with the given client.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable execute(@NonNull FirmwareUpdateVerifyBlockParamVal value) {
        // Guards against a null parameter before serialization is attempted.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The parameter writes its own byte form into the buffer, and nothing is added around it.
        value.toByteArray(baos);
        
        byte[] input = baos.toByteArray();
        // Returns the reference's Completable as is, so its completion and errors pass straight to
        // the caller.
        return mEntity.execute(input);
    }
}
