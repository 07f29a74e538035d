/*
 * Presents one remote entity as StatusCoilVal values, read on demand or delivered as pushed
 * updates. Unlike the other status attributes here, it is set up with REQUIRES_ENCRYPTION false
 * and a security mask of 0, and these reach both the EntityReference and ENTITY_DESCRIPTION. Every
 * request runs through that one reference. read decodes the single reply with a warning for unread
 * bytes, notifications decode each payload through a Maybe-returning helper, and the enable and
 * disable calls share one entity method.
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
import com.privario.spapi.val.StatusCoilVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class StatusCoilAttr extends SpapiAttribute implements ReadableAttribute<StatusCoilVal>, NotifiableAttribute<StatusCoilVal> {

    public static final int ENTITY_ID = 0xD206;

    public static final String SPAPI_ENTITY_NAME = "Coil Status";

    public static final boolean IS_NOTIFIABLE = true;

    /**
     * Passed to both EntityReference and ENTITY_DESCRIPTION, so the request path and the
     * description agree on this setting.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusCoilVal.class;

    public static final String BASE_NAME = "StatusCoilAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);

    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusCoilAttr.class, VALUE_TYPE, null, null);


    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusCoilAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusCoilAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusCoilVal> read() {
        // A decoding exception inside map ends the Single with an error rather than a value.
        return mEntity.read()
                .map(new Function<byte[], StatusCoilVal>() {
                    @Override
                    public StatusCoilVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusCoilVal returnVal =
                                StatusCoilVal.fromByteArray(inputStream);
                        // Leftover bytes only warn: 3 bytes in with 1 decoded gives available() of
                        // 2, so the message is logged and the value returned.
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
    public Observable<StatusCoilVal> notifications() {
        // flatMapMaybe emits nothing when the helper's Maybe is empty, so not every received
        // payload produces a value.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        StatusCoilVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> subAttrIds) {
        // The list of sub-attribute ids is forwarded unchanged; the true flag is the only
        // difference from disableNotifications.
        return mEntity.enableOrDisableNotifications(subAttrIds,true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,false);
    }
}
