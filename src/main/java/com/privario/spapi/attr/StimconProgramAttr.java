/*
 * Binds the Stimcon program entity, ID 0x4871, to typed reads and writes of StimconProgramVal. The
 * static constants describe the entity, and the constructor passes the same ID, UUID, name, mask
 * and flags to an EntityReference in mEntity. read() decodes the bytes the reference returns.
 * write() encodes a value to bytes and hands them to that same reference. The entity requires
 * encryption and is not notifiable, so only reading and writing are offered.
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
import com.privario.spapi.val.StimconProgramVal;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

@SuppressWarnings("unused")
public class StimconProgramAttr extends SpapiAttribute implements ReadableAttribute<StimconProgramVal>, WritableAttribute<StimconProgramVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StimconProgramAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Stimcon Program";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0x4871;

    /**
     * Derived from ENTITY_ID, so the ID and UUID cannot drift apart.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x8L);

    /**
     * Static metadata combining the constants with this class and StimconProgramVal; the two
     * trailing arguments are null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StimconProgramAttr.class,
            StimconProgramVal.class,
            null,
            null
        );

    /**
     * Must agree with the value class in ENTITY_DESCRIPTION and with the type read() returns and
     * write() accepts.
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StimconProgramVal.class;

    /**
     * Constructed once from the client; both operations below use it.
     */
    protected EntityReference mEntity;

    public StimconProgramAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<StimconProgramVal> read() {
        // A decoding exception thrown in the mapping fails the Single rather than yielding a
        // value.
        return mEntity.read()
                .map(new Function<byte[], StimconProgramVal>() {
                    @Override
                    public StimconProgramVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StimconProgramVal entityVal = StimconProgramVal.fromByteArray(input);
                        // Extra trailing bytes only cause a warning; they are dropped and the
                        // decoded value is still returned.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull StimconProgramVal writeValue) {
        // The argument is checked before serialization begins.
        Checks.checkNotNull(writeValue);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encoding runs at call time rather than on subscription, so an exception from toByteArray
        // propagates out of write() itself.
        writeValue.toByteArray(output);

        // The full encoded buffer is written as one array, and the Completable carries the
        // outcome.
        return mEntity.write(output.toByteArray());
    }
}
