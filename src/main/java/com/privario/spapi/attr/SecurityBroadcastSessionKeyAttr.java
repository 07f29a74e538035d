/*
 * Exposes one device entity as a read-only attribute whose value is decoded from raw bytes. The
 * constructor binds a client to an EntityReference that carries this entity's id, derived UUID,
 * name, security mask and encryption and notification flags. read() then fetches bytes through
 * that reference and maps them to a SecurityBroadcastSessionKeyVal. The same static constants also
 * build an EntityDescription, so the description and each per-client reference describe the entity
 * identically.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityBroadcastSessionKeyVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Entity SecurityBroadcastSessionKeyVal
 * <p>
 * {@link #read()} - Retrieve a SecurityBroadcastSessionKeyVal
 */
public class SecurityBroadcastSessionKeyAttr extends SpapiAttribute implements ReadableAttribute<SecurityBroadcastSessionKeyVal> {


    public static final String BASE_NAME = "SecurityBroadcastSessionKeyAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Broadcast session key";

    /**
     * ENTITY_UUID below is derived from this id by Spapi.createUuid, so changing the id also
     * changes the UUID.
     */
    public static final int ENTITY_ID = 0xFEED;
    public static final int VERSION = 0;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SecurityBroadcastSessionKeyVal.class;

    /**
     *
     *           Bit 0: Read all.
     *
     *           All data requires encryption.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000001L);

    /**
     * Passed to both the description and the reference, so both report the same encryption
     * requirement.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * False here, matching that the class implements only ReadableAttribute and offers no
     * notification methods.
     */
    public static final boolean IS_NOTIFIABLE = false;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     SecurityBroadcastSessionKeyAttr.class,
                                                                                     SecurityBroadcastSessionKeyVal.class,
                                                                                     null,
                                                                                     null);

    /**
     * Set once in the constructor; every read goes through this reference.
     */
    protected EntityReference mEntity;

    public SecurityBroadcastSessionKeyAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Retrieve a SecurityBroadcastSessionKeyVal
     */
    @NonNull
    @Override
    public Single<SecurityBroadcastSessionKeyVal> read() {
        // map runs only after the underlying read succeeds; an exception thrown while decoding
        // fails the returned Single with that error.
        return mEntity.read().map(new Function<byte[], SecurityBroadcastSessionKeyVal>() {
            @Override
            public SecurityBroadcastSessionKeyVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                SecurityBroadcastSessionKeyVal val = SecurityBroadcastSessionKeyVal.fromByteArray(bais);

                // Decoding takes only the bytes the value needs. Any remaining bytes are logged as
                // a warning and dropped instead of failing the read, so a reply with trailing
                // bytes still yields a value.
                if (bais.available() > 0)
                    SLog.w("Additional bytes available in input were not processed and are lost");

                return val;
            }
        });
    }
}
