/*
 * Wraps one device operation with a fixed entity id as a call that sends a
 * FirmwareUpdateStartFirmwareUpdateParamVal and decodes the reply into a
 * FirmwareUpdateStartFirmwareUpdateReturnVal. The static block computes the class-wide UUID and
 * description once. Each instance binds them to one SpapiClient through an EntityReference.
 * execute serializes the parameter and passes the bytes to executeWithReturnValue. It maps the
 * returned byte array through fromByteArray, so decoding runs inside the Single and a decoding
 * exception surfaces as its error.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.FirmwareUpdateStartFirmwareUpdateParamVal;
import com.privario.spapi.val.FirmwareUpdateStartFirmwareUpdateReturnVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Start Firmware Update
 * <p>
 * Start Firmware Operation.
 * <p>
 * <h3>Security</h3>
 * <ul>
 * <li>This operation requires encryption to be enabled.</li>
 * </ul>
 * </p>
 * <p>
 * <h3>Parameter:</h3>
 * {@link FirmwareUpdateStartFirmwareUpdateParamVal}<br>
 * <h3>Return:</h3>
 * {@link FirmwareUpdateStartFirmwareUpdateReturnVal}<br>
 * </p>
 */
public class FirmwareUpdateStartFirmwareUpdateOp extends
    SpapiOperationSingleParameter<FirmwareUpdateStartFirmwareUpdateParamVal, FirmwareUpdateStartFirmwareUpdateReturnVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "FirmwareUpdateStartFirmwareUpdateOp";

    /** Base name of operation */
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0xFC0F;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Start Firmware Update";

    /** Security Mask */
    public static final SecurityMaskVal SECURITY_MASK;

    /** Indicates that encryption is required for this entity */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /** Parameter type */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE;

    /** Return type */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE;

    /**
     * Final and set only in the constructor, so each instance stays bound to one client.
     */
    private final EntityReference mEntity;

    static {
        SECURITY_MASK = new SecurityMaskVal(4);
        PARAM_TYPE = FirmwareUpdateStartFirmwareUpdateParamVal.class;
        // Unlike the no-reply firmware operations, a return type is recorded here and later read
        // by ENTITY_DESCRIPTION.
        RETURN_TYPE = FirmwareUpdateStartFirmwareUpdateReturnVal.class;
        // Must precede ENTITY_DESCRIPTION, which reads the UUID; a blank static final cannot be
        // read before it is assigned.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, FirmwareUpdateStartFirmwareUpdateOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public FirmwareUpdateStartFirmwareUpdateOp(@NonNull SpapiClient client) {
        // Ties the class-wide identity and security settings to the given client.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<FirmwareUpdateStartFirmwareUpdateReturnVal> execute(@NonNull FirmwareUpdateStartFirmwareUpdateParamVal value) {
        // Guards against a null parameter before its serialization is attempted.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The parameter writes its own wire form; the operation adds no header or length around
        // it.
        value.toByteArray(baos);
        
        byte[] input = baos.toByteArray();
        // executeWithReturnValue yields the reply bytes, and map converts them only when the
        // Single emits; an error from the reference skips the conversion.
        return mEntity.executeWithReturnValue(input)
            .map(new Function<byte[], FirmwareUpdateStartFirmwareUpdateReturnVal>() {
                @Override
                public FirmwareUpdateStartFirmwareUpdateReturnVal apply(byte[] bytes) throws Exception {
                    // A fresh stream over the reply lets the decoder read from its start and lets
                    // the leftover count be checked afterwards.
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // Any exception from fromByteArray is allowed by apply's throws clause and
                    // becomes the Single's error instead of escaping.
                    com.privario.spapi.val.FirmwareUpdateStartFirmwareUpdateReturnVal result = FirmwareUpdateStartFirmwareUpdateReturnVal.fromByteArray(bais);
                    // Leftover bytes are logged, not treated as an error. A 12-byte reply whose
                    // value uses 10 bytes leaves available() at 2, logs the warning and still
                    // returns the result.
                    if (bais.available() > 0) {
                        SLog.w("Additional bytes available in input were not processed and are lost");
                    }

                    // The decoded value is returned even when trailing bytes were dropped.
                    return result;
                }
            });
    }
}
