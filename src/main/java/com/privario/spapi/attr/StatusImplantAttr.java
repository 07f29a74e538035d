/*
 * Binds the implant status entity, ID 0xB811, to typed reads and notifications of
 * StatusImplantVal. The static constants describe the entity once. The constructor passes the same
 * ID, UUID, name, mask, encryption flag and notify flag into an EntityReference stored in mEntity,
 * and every instance method goes through it. read() decodes one returned byte array.
 * notifications() decodes each pushed payload. Enabling and disabling use a single reference call
 * that is steered by a boolean, and subscribing to notifications() is a separate call from
 * enabling them.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StatusImplantVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class StatusImplantAttr extends SpapiAttribute implements ReadableAttribute<StatusImplantVal>, NotifiableAttribute<StatusImplantVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StatusImplantAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Implant Status";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0xB811;

    /**
     * Derived from ENTITY_ID by Spapi.createUuid, so changing the ID also changes the UUID that
     * the description and the reference both receive.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Goes only to the EntityReference in the constructor; ENTITY_DESCRIPTION takes no notify
     * flag.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Static metadata built from the constants above plus this class and its value class; the two
     * trailing arguments are null here.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StatusImplantAttr.class,
            StatusImplantVal.class,
            null,
            null
    );

    /**
     * Must name the same class given to ENTITY_DESCRIPTION and decoded by read() and
     * notifications(), or callers using it will disagree with what the methods emit.
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusImplantVal.class;

    /**
     * Built once in the constructor; reads, notifications and the enable or disable calls all
     * share this reference.
     */
    protected EntityReference mEntity;

    public StatusImplantAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @Override
    @NonNull
    public Observable<StatusImplantVal> notifications() {
        // flatMapMaybe turns each raw payload into zero or one StatusImplantVal, so a payload for
        // which fromByteArraySafely yields an empty Maybe emits nothing downstream.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, StatusImplantVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> notifyingConfigs) {
        // Enable and disable differ only in this boolean, which is true here and false in
        // disableNotifications.
        return mEntity.enableOrDisableNotifications(notifyingConfigs, true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> notifyingConfigs) {
        return mEntity.enableOrDisableNotifications(notifyingConfigs, false);
    }

    @NonNull
    @Override
    public Single<StatusImplantVal> read() {
        // The mapping runs when the read's bytes arrive, and an exception thrown by fromByteArray
        // becomes the Single's error instead of a value.
        return mEntity.read()
                .map(new Function<byte[], StatusImplantVal>() {
                    @Override
                    public StatusImplantVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StatusImplantVal entityVal = StatusImplantVal.fromByteArray(input);
                        // Bytes left after decoding are only logged and dropped, and the value
                        // decoded from the prefix is still returned. For example, a 10-byte read
                        // whose value consumes 8 bytes leaves 2 bytes and triggers this warning.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }
}
