/*
 * Binds the Stimcon configuration data entity, ID 0xF37F, to typed reads and writes of
 * StimconConfigurationDataVal. The constants give one static description of the entity, and the
 * constructor feeds the same values into an EntityReference held in mEntity. read() turns the
 * entity's bytes into a value. write() turns a value into bytes and sends them through that
 * reference. The entity is marked not notifiable and requires encryption.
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
import com.privario.spapi.val.StimconConfigurationDataVal;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

@SuppressWarnings("unused")
public class StimconConfigurationDataAttr extends SpapiAttribute implements ReadableAttribute<StimconConfigurationDataVal>, WritableAttribute<StimconConfigurationDataVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StimconConfigurationDataAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Stimcon Configuration Data";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0xF37F;

    /**
     * Depends on ENTITY_ID through Spapi.createUuid, so the UUID follows any change to the ID.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x8L);

    /**
     * Collects the ID, UUID, both names, mask, encryption flag, this class and the value class;
     * the two final arguments are null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StimconConfigurationDataAttr.class,
            StimconConfigurationDataVal.class,
            null,
            null
    );

    /**
     * Must stay in step with the value class passed to ENTITY_DESCRIPTION and with the type used
     * by read() and write().
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StimconConfigurationDataVal.class;

    /**
     * Set once by the constructor; every read and write for this attribute goes through it.
     */
    protected EntityReference mEntity;

    public StimconConfigurationDataAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<StimconConfigurationDataVal> read() {
        // The mapping applies to the single byte array the read returns, and a decoding exception
        // fails the Single.
        return mEntity.read()
                .map(new Function<byte[], StimconConfigurationDataVal>() {
                    @Override
                    public StimconConfigurationDataVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StimconConfigurationDataVal entityVal = StimconConfigurationDataVal.fromByteArray(input);
                        // Leftover input only produces a warning; for example, a 12-byte reply
                        // with 10 bytes consumed still returns the value and loses the last 2
                        // bytes.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull StimconConfigurationDataVal writeValue) {
        // The argument is checked before any serialization starts.
        Checks.checkNotNull(writeValue);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // toByteArray is called immediately, not on subscription, so a serialization failure
        // surfaces as an exception from write() rather than as a Completable error.
        writeValue.toByteArray(output);

        // Completion or failure of the returned Completable reflects the reference's write of this
        // byte array.
        return mEntity.write(output.toByteArray());
    }
}
