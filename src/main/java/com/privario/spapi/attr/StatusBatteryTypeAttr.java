/*
 * Reads one remote status entity and decodes its bytes into a StatusBatteryTypeVal; nothing else
 * is offered. A single EntityReference, built once from the static constants, performs the
 * request. read adds only the decoding and a warning for unread bytes.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StatusBatteryTypeVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class StatusBatteryTypeAttr extends SpapiAttribute implements ReadableAttribute<StatusBatteryTypeVal> {

    public static final int ENTITY_ID = 0x0AAA;

    public static final String SPAPI_ENTITY_NAME = "Battery Type";

    public static final boolean IS_NOTIFIABLE = false;

    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * The UUID comes from ENTITY_ID via Spapi.createUuid, so the two identify the same entity and
     * must not be changed independently.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusBatteryTypeVal.class;

    public static final String BASE_NAME = "StatusBatteryTypeAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusBatteryTypeAttr.class, VALUE_TYPE, null, null);


    /**
     * Assigned once in the constructor; every read goes through it, so one attribute object keeps
     * reusing the same client and entity settings.
     */
    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusBatteryTypeAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusBatteryTypeAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusBatteryTypeVal> read() {
        return mEntity.read()
                .map(new Function<byte[], StatusBatteryTypeVal>() {
                    @Override
                    public StatusBatteryTypeVal apply(byte[] bytes) throws Exception {
                        // Wrapping the array lets the decoder advance a read position, which the
                        // available() check below relies on to find unread bytes.
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusBatteryTypeVal returnVal =
                                StatusBatteryTypeVal.fromByteArray(inputStream);
                        // Extra bytes do not fail the read: with 8 bytes in and 6 consumed,
                        // available() is 2, a warning is logged and the value is returned anyway.
                        if (inputStream.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnVal;
                    }
                });
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }
}
