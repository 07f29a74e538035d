/*
 * Binds the Stimcon channel configuration entity, ID 0x2908, to typed reads and writes of
 * StimconChannelConfigVal. The static constants describe the entity, and the constructor hands the
 * same values to an EntityReference kept in mEntity, which carries out both operations. read()
 * decodes the returned bytes into a value. write() serializes a value into a byte array before
 * passing it to the reference. IS_NOTIFIABLE is false, and the class offers no notification
 * methods.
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
import com.privario.spapi.val.StimconChannelConfigVal;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

@SuppressWarnings("unused")
public class StimconChannelConfigurationAttr extends SpapiAttribute implements ReadableAttribute<StimconChannelConfigVal>, WritableAttribute<StimconChannelConfigVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StimconChannelConfigurationAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Stimcon Channel Configuration";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0x2908;

    /**
     * Computed from ENTITY_ID, so the ID and UUID must change together through this call.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x8L);

    /**
     * Static metadata built from the constants plus this class and StimconChannelConfigVal; the
     * last two arguments are left null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StimconChannelConfigurationAttr.class,
            StimconChannelConfigVal.class,
            null,
            null
    );

    /**
     * Must match the value class in ENTITY_DESCRIPTION and the type that read() and write() use.
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StimconChannelConfigVal.class;

    /**
     * Created in the constructor; both read() and write() go through this one reference.
     */
    protected EntityReference mEntity;

    public StimconChannelConfigurationAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<StimconChannelConfigVal> read() {
        // An exception thrown by fromByteArray inside the mapping becomes the Single's error.
        return mEntity.read()
                .map(new Function<byte[], StimconChannelConfigVal>() {
                    @Override
                    public StimconChannelConfigVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StimconChannelConfigVal entityVal = StimconChannelConfigVal.fromByteArray(input);
                        // Trailing bytes are not treated as an error; they are logged and
                        // discarded, and the decoded value is returned anyway.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull StimconChannelConfigVal writeValue) {
        Checks.checkNotNull(writeValue);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Serialization runs as soon as write() is called, before any subscription. An exception
        // from toByteArray is therefore thrown by write() itself rather than delivered through the
        // Completable.
        writeValue.toByteArray(output);

        // The whole buffer goes out as one array, and the returned Completable carries the result
        // of the reference's write.
        return mEntity.write(output.toByteArray());
    }
}
