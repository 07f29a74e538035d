/*
 * Reads one map entity by identifier and decodes it as a MapVersion1ClazzVal. execute() serializes
 * the given MapUuidVal into bytes and passes them as the identity to the EntityReference built in
 * the constructor. The Single it returns then maps the reply bytes through
 * MapVersion1ClazzVal.fromByteArray. Request serialization happens immediately inside execute(),
 * while parsing of the reply waits for the Single to emit.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.MapUuidVal;
import com.privario.spapi.val.MapVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Returns an instance of the Map entity
 */
public class MapReadOp extends SpapiOperationSingleParameter<MapUuidVal, MapVersion1ClazzVal> {
    public static final int ENTITY_ID = 0xcc10;
    public static final String ENTITY_NAME = "MapReadOp";
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    private final EntityReference mEntity;
    public final static SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000001L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Binds this op to a single client for its lifetime, since mEntity is final.
     */
    public MapReadOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<MapVersion1ClazzVal> execute(@NonNull MapUuidVal parameter) {
        // Comes before serialization because the parameter is used directly by toByteArray.
        Checks.checkNotNull(parameter);

        byte[] identity;
        ByteArrayOutputStream output;
        output = new ByteArrayOutputStream();
        parameter.toByteArray(output);
        // A copy of the buffered bytes, so the request content is frozen when execute() is called,
        // not when the Single is subscribed.
        identity = output.toByteArray();

        return mEntity.executeWithReturnValue(identity).map(new Function<byte[], MapVersion1ClazzVal>() {
            @Override
            public MapVersion1ClazzVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                MapVersion1ClazzVal data = MapVersion1ClazzVal.fromByteArray(input);
                // The only check on reply length. For example, with 40 bytes received and 36
                // parsed, available() is 4, those bytes are discarded after a warning, and the
                // decoded map is still returned.
                if (input.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return data;
            }
        });
    }
}
