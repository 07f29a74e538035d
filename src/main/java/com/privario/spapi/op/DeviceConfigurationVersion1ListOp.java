package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceConfigurationUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * <p>This operation lists the UUIDs of the Device Configuration class collection.
 **/
public class DeviceConfigurationVersion1ListOp extends SpapiOperationSingle<DeviceConfigurationUuidValArray> {

    /**
     * This operation's base name.
     **/
    public static final String BASE_NAME = "DeviceConfigurationVersion1ListOp";

    /** The entity id of this operation **/
    public static final int ENTITY_ID = 52224;

    /** The instance variable name of this operation **/
    public static final String ENTITY_NAME = BASE_NAME;

    /** The version of this operation **/
    public static final int VERSION = 0;

    /** The name of this operation **/
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Device Configuration class collection list";

    /** The UUID of this operation **/
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * Built per instance from the client; it must agree with ENTITY_DESCRIPTION on id, UUID, name,
     * mask and encryption flag.
     */
    private final EntityReference mEntity;

    /** Declare that this operation requires encryption. **/
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * The SPAPI parameter class used by this operation; this operation takes no parameter.
     **/
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    /** The SPAPI returned type (response type) **/
    @SuppressWarnings("unchecked")
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE
            = (Class<? extends SpapiValue<?>>) (Class) DeviceConfigurationUuidValArray.class;

    /** The security level mask of this operation **/
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /** The entity description that can reconstruct this operation **/
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, DeviceConfigurationVersion1ListOp.class, null,
            PARAM_TYPE, RETURN_TYPE);

    /**
     * Binds this operation to one client held by the entity reference.
     */
    public DeviceConfigurationVersion1ListOp(@NonNull SpapiClient client) {
        // Uses the static constants, so ENTITY_UUID follows any change to ENTITY_ID.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Takes no parameter, matching the null PARAM_TYPE; decodes the whole reply as one UUID array
     * when subscribed.
     */
    @Override
    @NonNull
    public Single<DeviceConfigurationUuidValArray> execute() {

        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], DeviceConfigurationUuidValArray>() {
                    @Override
                    public DeviceConfigurationUuidValArray apply(byte[] bytes) throws Exception {
                        // Wraps the reply so the array decoder reads from its start and any
                        // remainder can be checked afterwards.
                        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        DeviceConfigurationUuidValArray returnValue
                                = DeviceConfigurationUuidValArray.fromByteArray(buffer);

                        // Bytes the array decoder did not consume are only logged; the decoded
                        // array is still returned.
                        if (buffer.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed"
                                    + " and are lost");
                        }

                        return returnValue;
                    }
                });
    }
}
