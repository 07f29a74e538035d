package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ReadDataChunkQueryVal;
import com.privario.spapi.val.ReadDataChunkResultVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * <p>This operation allows a programmer to read a chunk from the Log Schema.
 **/
public class DataReadLogSchemaChunkOp extends
        SpapiOperationSingleParameter<ReadDataChunkQueryVal, ReadDataChunkResultVal> {

    /**
     * This operation's base name.
     **/
    public static final String BASE_NAME = "DataReadLogSchemaChunkOp";

    /** The entity id of this operation **/
    public static final int ENTITY_ID = 12333;

    /** The instance variable name of this operation **/
    public static final String ENTITY_NAME = BASE_NAME;

    /** The version of this operation **/
    public static final int VERSION = 0;

    /** The name of this operation **/
    public static final String SPAPI_ENTITY_NAME = "Read Log Schema Chunk";

    /** The UUID of this operation **/
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * Built per instance from the client; it must carry the same id, UUID, name, mask and
     * encryption flag as ENTITY_DESCRIPTION.
     */
    private final EntityReference mEntity;

    /** Declare that this operation requires encryption. **/
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * The SPAPI parameter class used by this operation.
     **/
    @SuppressWarnings("unchecked")
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE
            = (Class<? extends SpapiValue<?>>) (Class) ReadDataChunkQueryVal.class;

    /** The SPAPI returned type (response type) **/
    @SuppressWarnings("unchecked")
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE
            = (Class<? extends SpapiValue<?>>) (Class) ReadDataChunkResultVal.class;

    /** The security level mask of this operation **/
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /** The entity description that can reconstruct this operation **/
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, DataReadLogSchemaChunkOp.class, null,
            PARAM_TYPE, RETURN_TYPE);

    /**
     * Binds this operation to one client; the entity reference keeps that client for all calls.
     */
    public DataReadLogSchemaChunkOp(@NonNull SpapiClient client) {
        // Uses the static constants, so ENTITY_UUID follows any change to ENTITY_ID.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Serializes the query, sends it and decodes the reply as one chunk result; nothing happens
     * until subscription.
     */
    @Override
    @NonNull
    public Single<ReadDataChunkResultVal> execute(@NonNull ReadDataChunkQueryVal query) {
        // Fails at once on a null query, before any bytes are built or sent.
        Checks.checkNotNull(query);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The query writes its own encoding; the whole buffer becomes the request payload.
        query.toByteArray(buffer);

        return mEntity.executeWithReturnValue(buffer.toByteArray())
                .map(new Function<byte[], ReadDataChunkResultVal>() {
                    // Runs once per reply; a decoding exception reaches the subscriber as an error
                    // of the Single.
                    @Override
                    public ReadDataChunkResultVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        ReadDataChunkResultVal returnValue
                                = ReadDataChunkResultVal.fromByteArray(buffer);

                        // Leftover bytes after one decoded result are logged and dropped, not
                        // reported as an error.
                        if (buffer.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed"
                                    + " and are lost");
                        }

                        return returnValue;
                    }
                });
    }
}
