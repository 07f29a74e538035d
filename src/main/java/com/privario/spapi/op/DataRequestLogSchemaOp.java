package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RequestDataPayloadSizeVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * <p>This operation allows a programmer to request transfer of the Log Schema and determine its size in bytes.
 **/
public class DataRequestLogSchemaOp extends SpapiOperationSingle<RequestDataPayloadSizeVal> {

    /**
     * This operation's base name.
     **/
    public static final String BASE_NAME = "DataRequestLogSchemaOp";

    /** The entity id of this operation **/
    public static final int ENTITY_ID = 16701;

    /** The instance variable name of this operation **/
    public static final String ENTITY_NAME = BASE_NAME;

    /** The version of this operation **/
    public static final int VERSION = 0;

    /** The name of this operation **/
    public static final String SPAPI_ENTITY_NAME = "Request Log Schema";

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
            = (Class<? extends SpapiValue<?>>) (Class) RequestDataPayloadSizeVal.class;

    /** The security level mask of this operation **/
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /** The entity description that can reconstruct this operation **/
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, DataRequestLogSchemaOp.class, null,
            PARAM_TYPE, RETURN_TYPE);

    /**
     * Binds this operation to one client held by the entity reference.
     */
    public DataRequestLogSchemaOp(@NonNull SpapiClient client) {
        // Uses the static constants, so ENTITY_UUID follows any change to ENTITY_ID.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Takes no parameter, matching the null PARAM_TYPE; decodes the reply as a payload size when
     * subscribed.
     */
    @Override
    @NonNull
    public Single<RequestDataPayloadSizeVal> execute() {

        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], RequestDataPayloadSizeVal>() {
                    @Override
                    public RequestDataPayloadSizeVal apply(byte[] bytes) throws Exception {
                        // Wraps the reply so decoding starts at its first byte and leftover bytes
                        // can be counted.
                        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        RequestDataPayloadSizeVal returnValue
                                = RequestDataPayloadSizeVal.fromByteArray(buffer);

                        // Bytes left after the size value are only logged, not reported as an
                        // error.
                        if (buffer.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed"
                                    + " and are lost");
                        }

                        return returnValue;
                    }
                });
    }
}
