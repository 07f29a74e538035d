package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImplantUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Implementation detail operation for Implant (Version 1) class collection list
 * <p>
 * <h3>Overview</h3>
 * Returns the UUID Array of the Implant (Version 1) class collection.
 * </p><p>
 * <h3>Security</h3>
 * <ul>
 * <li>This operation requires encryption to be enabled.</li>
 * </ul>
 * </p>
 * <p>
 * <h3>Parameter:</h3>
 * &lt;none&gt;<br>
 * <h3>Return:</h3>
 * {@link ImplantUuidValArray}<br>
 * </p>
 */
public class ImplantVersion1ListOp extends
    SpapiOperationSingle<ImplantUuidValArray>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "ImplantVersion1ListOp";

    /** Base name of operation */
    public static final String BASE_NAME = "ImplantVersion1ListOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0xCC08;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Implant (Version 1) class collection list";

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
        // Mask 1 with encryption required, the same as the other Implant and Device Configuration
        // entries.
        SECURITY_MASK = new SecurityMaskVal(1);
        // A null parameter type marks this as a no-argument operation; execute() takes nothing and
        // sends no input bytes.
        PARAM_TYPE = null;
        RETURN_TYPE = ImplantUuidValArray.class;
        // The UUID is derived from ENTITY_ID alone, so the id must not collide with another
        // entity's.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        // Placed after all the assignments it reads; moving it up would pass null types into the
        // description.
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, ImplantVersion1ListOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public ImplantVersion1ListOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ImplantUuidValArray> execute() {
        // No input is sent; the whole reply is expected to be one encoded UUID array.
        return mEntity.executeWithReturnValue()
            .map(new Function<byte[], ImplantUuidValArray>() {
                @Override
                public ImplantUuidValArray apply(byte[] bytes) throws Exception {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // An empty collection still has to decode from the reply; a malformed reply
                    // fails the Single.
                    com.privario.spapi.val.ImplantUuidValArray result = ImplantUuidValArray.fromByteArray(bais);
                    // Bytes past the decoded array are only logged, so a longer reply still
                    // returns the array from its leading bytes.
                    if (bais.available() > 0) {
                        SLog.w("Additional bytes available in input were not processed and are lost");
                    }

                    return result;
                }
            });
    }
}
