/*
 * Presents one remote entity as StatusCurrentAudioInputActiveVal values, read once or streamed as
 * pushed updates. The constructor stores the client inside one EntityReference together with the
 * static identity constants, with the notifiable and encryption flags both true. Every public
 * method delegates to that reference. read decodes the single byte reply and warns about any
 * unread tail, notifications decode each incoming payload through a helper returning a Maybe, and
 * the enable and disable methods pass the caller's sub-attribute ids with a true or false flag.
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
import com.privario.spapi.val.StatusCurrentAudioInputActiveVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class StatusCurrentAudioInputActiveAttr extends SpapiAttribute implements ReadableAttribute<StatusCurrentAudioInputActiveVal>, NotifiableAttribute<StatusCurrentAudioInputActiveVal> {

    public static final int ENTITY_ID = 0x9E41;

    public static final String SPAPI_ENTITY_NAME = "Current Audio Input Active";

    public static final boolean IS_NOTIFIABLE = true;

    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Derived from ENTITY_ID by Spapi.createUuid, so the id and UUID describe the same entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusCurrentAudioInputActiveVal.class;

    public static final String BASE_NAME = "StatusCurrentAudioInputActiveAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Built from the same constants as the constructor's EntityReference, so it must stay below
     * them, since static initializers run in textual order.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusCurrentAudioInputActiveAttr.class, VALUE_TYPE, null, null);


    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusCurrentAudioInputActiveAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusCurrentAudioInputActiveAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusCurrentAudioInputActiveVal> read() {
        return mEntity.read()
                .map(new Function<byte[], StatusCurrentAudioInputActiveVal>() {
                    @Override
                    public StatusCurrentAudioInputActiveVal apply(byte[] bytes) throws Exception {
                        // Decoding from a stream rather than the array lets the code count how
                        // many bytes the decoder left unread.
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusCurrentAudioInputActiveVal returnVal =
                                StatusCurrentAudioInputActiveVal.fromByteArray(inputStream);
                        // Unread bytes do not fail the read: from 5 bytes with 4 decoded,
                        // available() is 1, the warning is logged and the value is returned.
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
    public Observable<StatusCurrentAudioInputActiveVal> notifications() {
        // flatMapMaybe drops empty results, so the stream may emit fewer values than payloads
        // arrive.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        StatusCurrentAudioInputActiveVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,false);
    }
}
