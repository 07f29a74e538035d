package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImplantUuidVal;
import com.privario.spapi.val.ImplantVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Implementation detail operation for Implant (Version 1) class collection read
 * <p>
 * <h3>Overview</h3>
 * For a Implant compound value identified by the {@link ImplantUuidVal}
 * parameter return an instance of that value compound.
 * </p><p>
 * <h3>Security</h3>
 * <ul>
 * <li>This operation requires encryption to be enabled.</li>
 * </ul>
 * </p>
 * <p>
 * <h3>Parameter:</h3>
 * {@link ImplantUuidVal}<br>
 * <h3>Return:</h3>
 * {@link ImplantVersion1ClazzVal}<br>
 * </p>
 */
public class ImplantVersion1ReadOp extends
    SpapiOperationSingleParameter<ImplantUuidVal, ImplantVersion1ClazzVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "ImplantVersion1ReadOp";

    /** Base name of operation */
    public static final String BASE_NAME = "ImplantVersion1ReadOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0xCC09;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Implant (Version 1) class collection read";

    /** Security Mask */
    public static final SecurityMaskVal SECURITY_MASK;

    /** Indicates that encryption is required for this entity */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /** Parameter type */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE;

    /** Return type */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE;

    private final EntityReference mEntity;

    static {
        // Mask 1 with encryption required; the constructor passes the same constants to
        // EntityReference, keeping both consistent.
        SECURITY_MASK = new SecurityMaskVal(1);
        PARAM_TYPE = ImplantUuidVal.class;
        RETURN_TYPE = ImplantVersion1ClazzVal.class;
        // The UUID is computed only from ENTITY_ID, so changing the id changes the address used on
        // the device.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        // Must stay after the assignments above because it reads all of them.
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, ImplantVersion1ReadOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public ImplantVersion1ReadOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ImplantVersion1ClazzVal> execute(@NonNull ImplantUuidVal value) {
        // A null UUID is rejected before anything is serialized or sent.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        value.toByteArray(baos);
        
        // The encoded UUID is the whole request payload; nothing else is appended.
        byte[] input = baos.toByteArray();
        return mEntity.executeWithReturnValue(input)
            .map(new Function<byte[], ImplantVersion1ClazzVal>() {
                @Override
                public ImplantVersion1ClazzVal apply(byte[] bytes) throws Exception {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // Decoding starts at the front of the reply, and a decode error is delivered
                    // through the Single.
                    com.privario.spapi.val.ImplantVersion1ClazzVal result = ImplantVersion1ClazzVal.fromByteArray(bais);
                    // Trailing bytes are logged and discarded instead of failing the read, so
                    // replies longer than expected still succeed.
                    if (bais.available() > 0) {
                        SLog.w("Additional bytes available in input were not processed and are lost");
                    }

                    return result;
                }
            });
    }
}
