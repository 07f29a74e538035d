/*
 * Binds the Stimcon cycles per cell entity, ID 0x1867, to typed reads and writes of StimconCpcVal.
 * Constants describe the entity statically, and the constructor copies them into an
 * EntityReference kept in mEntity. read() maps the returned byte array through
 * StimconCpcVal.fromByteArray. write() serializes the given value into a byte buffer and passes it
 * to the same reference. There are no notification methods, matching IS_NOTIFIABLE being false.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StimconCpcVal;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

@SuppressWarnings("unused")
public class StimconCyclesPerCellAttr extends SpapiAttribute implements ReadableAttribute<StimconCpcVal>, WritableAttribute<StimconCpcVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StimconCyclesPerCellAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Stimcon Cycles Per Cell";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0x1867;

    /**
     * Generated from ENTITY_ID, so the description and the reference always receive a UUID
     * consistent with the ID.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x8L);

    /**
     * Static metadata for this entity; the class and value class arguments tie the description to
     * this attribute and StimconCpcVal.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StimconCyclesPerCellAttr.class,
            StimconCpcVal.class,
            null,
            null
    );

    /**
     * Keep equal to the value class given to ENTITY_DESCRIPTION and to the type that read() and
     * write() handle.
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StimconCpcVal.class;

    /**
     * The only link to the client, shared by read() and write().
     */
    protected EntityReference mEntity;

    public StimconCyclesPerCellAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<StimconCpcVal> read() {
        // A throw from the decoder inside the mapping is delivered as the Single's error.
        return mEntity.read()
                .map(new Function<byte[], StimconCpcVal>() {
                    @Override
                    public StimconCpcVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StimconCpcVal entityVal = StimconCpcVal.fromByteArray(input);
                        // Unconsumed bytes are logged and thrown away, and the value from the
                        // bytes that were decoded is returned.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull StimconCpcVal writeValue) {
        // The argument is validated before anything is serialized.
        Checks.checkNotNull(writeValue);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Serialization happens eagerly inside write(), so an exception here escapes the call
        // directly instead of reaching a subscriber.
        writeValue.toByteArray(output);

        // The returned Completable reports how the reference's write of the serialized bytes ends.
        return mEntity.write(output.toByteArray());
    }
}
