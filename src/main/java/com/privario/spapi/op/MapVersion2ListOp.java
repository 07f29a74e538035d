/*
 * Requests the collection of Map (Version 2) identifiers through a SPAPI client as a Single. The
 * static constants define the operation for the class and are used again by the EntityReference
 * each instance creates, so both must be kept in agreement. execute sends no input, decodes the
 * reply bytes into a MapUuidValArray and logs a warning when bytes remain unread.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.MapUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * <p>
 * Implementation detail operation for Map (Version 2) class collection list
 * </p>
 * <p>
 * Contains instances of class MapVersion2
 * </p>
 */
public class MapVersion2ListOp extends SpapiOperationSingle<MapUuidValArray> {

    public static final String BASE_NAME = "MapVersion2ListOp";
    public static final String ENTITY_NAME = "MapVersion2ListOp";
    public static final int ENTITY_ID = 52262;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Map (Version 2) class collection list";
    public static final int VERSION = 0;
    /**
     * Depends on ENTITY_ID; the two change together.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final boolean REQUIRES_ENCRYPTION = true;
    /**
     * No parameter, since listing needs no input.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;
    /**
     * ENTITY_DESCRIPTION must follow these fields, because static fields are set in the order
     * written and it reads them.
     */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = MapUuidValArray.class;

    /**
     * Access security mask for MapVersion2ListOp
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Entity description for MapVersion2ListOp
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, MapVersion2ListOp.class, null, PARAM_TYPE, RETURN_TYPE);

    /**
     * Ties each instance to the client it was built with.
     */
    private final EntityReference mEntity;

    /**
     * Create an object to list MapVersion2ListOp identifiers
     *
     * @param spapi SPAPI client
     */
    public MapVersion2ListOp(@NonNull SpapiClient spapi) {
        mEntity = new EntityReference(spapi, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<MapUuidValArray> execute() {
        // map decodes the emitted bytes, and an exception thrown while decoding is passed to
        // subscribers as an error.
        return mEntity.executeWithReturnValue().map(new Function<byte[], MapUuidValArray>() {
            @Override
            public MapUuidValArray apply(byte[] resultAsRawData) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(resultAsRawData);
                MapUuidValArray result = MapUuidValArray.fromByteArray(in);
                // Bytes past the decoded array, e.g. 8 left from a 24-byte reply of which 16 were
                // read, are logged as lost and do not stop the result.
                if (in.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return result;
            }
        });
    }
}
