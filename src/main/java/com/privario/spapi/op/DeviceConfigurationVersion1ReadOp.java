package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceConfigurationUuidVal;
import com.privario.spapi.val.DeviceConfigurationVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Implementation detail operation for Device Configuration class collection read
 * <p>
 * <h3>Overview</h3>
 * For a Device Configuration compound value identified by the {@link DeviceConfigurationUuidVal}
 * parameter return an instance of that value compound.
 * </p><p>
 * <h3>Security</h3>
 * <ul>
 * <li>This operation requires encryption to be enabled.</li>
 * </ul>
 * </p>
 * <p>
 * <h3>Parameter:</h3>
 * {@link DeviceConfigurationUuidVal}<br>
 * <h3>Return:</h3>
 * {@link DeviceConfigurationVersion1ClazzVal}<br>
 * </p>
 */
public class DeviceConfigurationVersion1ReadOp extends
    SpapiOperationSingleParameter<DeviceConfigurationUuidVal, DeviceConfigurationVersion1ClazzVal>{

    /** Entity description */
    public static final EntityDescription ENTITY_DESCRIPTION;

    /** Entity name */
    public static final String ENTITY_NAME = "DeviceConfigurationVersion1ReadOp";

    /** Base name of operation */
    public static final String BASE_NAME = "DeviceConfigurationVersion1ReadOp";

    /** Version number */
    public static final int VERSION = 0;

    /** Entity Id */
    public static final int ENTITY_ID = 0xCC01;

    /** Entity UUID */
    public static final UUID ENTITY_UUID;

    /** Entity name */
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Device Configuration class collection read";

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
        // Mask 1, with encryption required, gates this read; the same value goes into both the
        // static description and every per-client reference, so both must stay in step.
        SECURITY_MASK = new SecurityMaskVal(1);
        PARAM_TYPE = DeviceConfigurationUuidVal.class;
        RETURN_TYPE = DeviceConfigurationVersion1ClazzVal.class;
        // The UUID is derived only from ENTITY_ID, so the id must stay unique across operations or
        // two entities would share one UUID.
        ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
        // Every static it reads is assigned above, so this must stay the last statement of the
        // block; moving it earlier would capture nulls.
        ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                                                   SECURITY_MASK, REQUIRES_ENCRYPTION, DeviceConfigurationVersion1ReadOp.class, null, PARAM_TYPE, RETURN_TYPE);
    }

    public DeviceConfigurationVersion1ReadOp(@NonNull SpapiClient client) {
        // Each instance binds the shared entity constants to one client, so a separate op object
        // is needed per client connection.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<DeviceConfigurationVersion1ClazzVal> execute(@NonNull DeviceConfigurationUuidVal value) {
        // Rejects a null UUID before any serialization, so the failure is immediate rather than
        // inside the returned Single.
        Checks.checkNotNull(value);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        value.toByteArray(baos);
        
        // The parameter is fully serialized before the call, so the device receives exactly the
        // UUID's encoded bytes and nothing more.
        byte[] input = baos.toByteArray();
        return mEntity.executeWithReturnValue(input)
            .map(new Function<byte[], DeviceConfigurationVersion1ClazzVal>() {
                @Override
                public DeviceConfigurationVersion1ClazzVal apply(byte[] bytes) throws Exception {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // Decoding reads from the front of the reply; any decode failure surfaces as
                    // an error on the returned Single.
                    com.privario.spapi.val.DeviceConfigurationVersion1ClazzVal result = DeviceConfigurationVersion1ClazzVal.fromByteArray(bais);
                    // Trailing bytes are only logged, not treated as an error, so a longer reply
                    // still yields a result from its leading part.
                    if (bais.available() > 0) {
                        SLog.w("Additional bytes available in input were not processed and are lost");
                    }

                    return result;
                }
            });
    }
}
