package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DataDataPollingPeriodVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * SPAPI Attribute: Data Polling Period
 * <p>
 * Data Polling Period: The time between data polling events in a session.
 * (Read/Write)
 */
public class DataDataPollingPeriodAttr extends SpapiAttribute implements
        ReadableAttribute<DataDataPollingPeriodVal>,
        WritableAttribute<DataDataPollingPeriodVal> {

    /**
     * The ID of the entity as defined in the GATT specification.
     */
    public static final int ENTITY_ID = 0x47EF;

    /**
     * The version currently supported by the entity.
     */
    public static final int VERSION = 0;

    /**
     * The entity name used by the GATT specification.
     */
    public static final String ENTITY_NAME = "DataDataPollingPeriodAttr";

    /**
     * The basic name for entities which represent multiple instances
     */
    public static final String BASE_NAME = ENTITY_NAME;

    /**
     * The entity name used by the SPAPI specification.
     */
    public static final String SPAPI_ENTITY_NAME = "Data Polling Period";

    /**
     * The UUID of the entity as defined in the GATT specification.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The mask of the security levels of the entity.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);

    /**
     * Flag indicating whether this entity requires security encryption/decryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Flag indicating whether this update of this entity may result in an event being generated.
     */
    public static final boolean IS_NOTIFIABLE = false;

    /**
     * The value type
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = DataDataPollingPeriodVal.class;

    /**
     * The description of the entity
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            IS_NOTIFIABLE,
            DataDataPollingPeriodAttr.class,
            DataDataPollingPeriodVal.class,
            null,
            null
    );

    /**
     * Reports the same ENTITY_ID that ENTITY_UUID is built from, so the ID and UUID always name
     * one entity.
     */
    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * The reference object to this entity
     */
    protected EntityReference mEntity;

    /**
     * Each instance owns its own EntityReference bound to the given client; both read and write go
     * through it.
     */
    public DataDataPollingPeriodAttr(@NonNull SpapiClient client) {
        // The encryption flag is passed as a literal true, matching REQUIRES_ENCRYPTION; if that
        // constant changes, this argument does not follow it. Mask and notifiability come from the
        // constants.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                SECURITY_MASK, true, IS_NOTIFIABLE);
    }

    /**
     * Reads the entity and returns its value
     *
     * @return a Single that, when subscribed, will perform the read operation
     */
    @Override
    @NonNull
    public Single<DataDataPollingPeriodVal> read() {
        // Deferred until subscription, with a fresh read each time; a failed read reaches the
        // subscriber as an error without calling the parser.
        return mEntity.read().map(new Function<byte[], DataDataPollingPeriodVal>() {
            @Override
            public DataDataPollingPeriodVal apply(byte[] bytes) throws Exception {
                // The stream lets the parser take only its own bytes and leaves any remainder
                // countable.
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // A parse exception is not caught; the map operator turns it into an error of the
                // Single.
                DataDataPollingPeriodVal value = DataDataPollingPeriodVal.fromByteArray(bais);
                // Trailing bytes do not fail the read; they are logged and discarded.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return value;
            }
        });
    }

    /**
     * Write new value for this entity
     *
     * @param newValue The new value to be written
     * @return A Completable that when subscribed to, will perform the write operation
     */
    @Override
    @NonNull
    public Completable write(@NonNull DataDataPollingPeriodVal newValue) {
        // A null value fails here, at call time, before any bytes are built or a Completable is
        // returned.
        Checks.checkNotNull(newValue);
        // Serialization happens immediately on the calling thread; only the transfer itself waits
        // for subscription.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newValue.toByteArray(baos);
        // The bytes are fixed when write is called, so later changes to newValue do not alter what
        // a subscription sends.
        return mEntity.write(baos.toByteArray());
    }
}
