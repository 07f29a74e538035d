/*
 * Presents one remote entity as StatusClassifierVal values that can be read on demand or received
 * as pushed updates. All requests go through one EntityReference created in the constructor, with
 * the notifiable and encryption flags from the static constants both true. read decodes the single
 * response and logs unread bytes, and notifications decode each payload through a helper that
 * yields a Maybe. enableNotifications and disableNotifications both call one entity method with
 * opposite flags, and subscribing to notifications and enabling them are separate calls on that
 * shared reference.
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
import com.privario.spapi.val.StatusClassifierVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class StatusClassifierAttr extends SpapiAttribute implements ReadableAttribute<StatusClassifierVal>, NotifiableAttribute<StatusClassifierVal> {

    public static final int ENTITY_ID = 0x890E;

    public static final String SPAPI_ENTITY_NAME = "Classifier";

    /**
     * Must agree with the class implementing NotifiableAttribute, since the value is passed into
     * the EntityReference that serves the notification methods.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusClassifierVal.class;

    public static final String BASE_NAME = "StatusClassifierAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusClassifierAttr.class, VALUE_TYPE, null, null);


    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusClassifierAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusClassifierAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusClassifierVal> read() {
        return mEntity.read()
                .map(new Function<byte[], StatusClassifierVal>() {
                    @Override
                    public StatusClassifierVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusClassifierVal returnVal =
                                StatusClassifierVal.fromByteArray(inputStream);
                        // Trailing bytes are only reported: a 7-byte payload of which 5 are
                        // decoded leaves available() at 2, so the warning is logged and the value
                        // still returned.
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

    @NonNull
    @Override
    public Observable<StatusClassifierVal> notifications() {
        // Each raw payload maps to zero or one value, as flatMapMaybe drops empty Maybes; no check
        // for unread bytes is made on this path.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        StatusClassifierVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> subAttrIds) {
        // Same call as enableNotifications with the flag set to false; the id list is forwarded as
        // given.
        return mEntity.enableOrDisableNotifications(subAttrIds,false);
    }
}
