/*
 * Reads one chunk of the battery log: execute serialises a ReadDataChunkQueryVal, sends it through
 * an EntityReference call with a return value, and decodes the reply into a
 * ReadDataChunkResultVal. The static constants describe the entity with mask 0x00000001L and
 * encryption required, and the constructor passes the same values into the reference. Each execute
 * call issues one request and yields one result.
 */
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

public class DataReadBatteryLogChunkOp
        extends SpapiOperationSingleParameter<ReadDataChunkQueryVal, ReadDataChunkResultVal> {
    public static final String ENTITY_NAME = "DataReadBatteryLogChunkOp";
    public static final int ENTITY_ID = 0x24da;
    public static final String SPAPI_ENTITY_NAME = "Read Battery Log Chunk";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "DataReadBatteryLogChunkOp";

    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ReadDataChunkQueryVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ReadDataChunkResultVal.class;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            DataReadBatteryLogChunkOp.class,
            null,
            ReadDataChunkQueryVal.class, // Parameter type
            ReadDataChunkResultVal.class); // Return type

    private final EntityReference mEntity;

    /**
     * The last argument true equals REQUIRES_ENCRYPTION.
     */
    public DataReadBatteryLogChunkOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                true);
    }

    @NonNull
    @Override
    public Single<ReadDataChunkResultVal> execute(@NonNull ReadDataChunkQueryVal parameter) {
        Checks.checkNotNull(parameter);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // The query is written into the buffer before toByteArray copies it out, so the request
        // bytes are exactly what the query serialised.
        parameter.toByteArray(byteStream);
        byte[] data = byteStream.toByteArray();

        // map runs on the response bytes; an exception from ReadDataChunkResultVal.fromByteArray
        // becomes the error of the returned Single.
        return mEntity.executeWithReturnValue(data)
                .map(new Function<byte[], ReadDataChunkResultVal>() {
                    @Override
                    public ReadDataChunkResultVal apply(byte[] response) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                        ReadDataChunkResultVal result = ReadDataChunkResultVal.fromByteArray(inputStream);
                        // Trailing bytes do not fail the call: if the response is 20 bytes and
                        // decoding stops after 16, available() reports 4, a warning is logged, and
                        // those 4 bytes are dropped while the result is returned.
                        if (inputStream.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return result;
                    }
                });
    }

}
