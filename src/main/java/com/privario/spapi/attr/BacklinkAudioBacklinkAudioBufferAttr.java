/*
 * Exposes the Backlink Audio Buffer entity as BacklinkAudioBacklinkAudioBufferVal, which can be
 * read on demand and is pushed as notifications but cannot be written. One EntityReference, built
 * from the static constants with IS_NOTIFIABLE true, serves reads, notification streams and
 * subscription changes. Callers enable or disable notifications for chosen variable-array indices,
 * then receive decoded values from notifications(). The entity uses a security mask of 0 and does
 * not require encryption.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BacklinkAudioBacklinkAudioBufferVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

/**
 * Entity ID 54159 - 0xd38f.<br/>
 * Backlink audio buffer state, readable and notifiable.
 */
public class BacklinkAudioBacklinkAudioBufferAttr extends SpapiAttribute implements
    ReadableAttribute<BacklinkAudioBacklinkAudioBufferVal>, NotifiableAttribute<BacklinkAudioBacklinkAudioBufferVal> {

    public static final int ENTITY_ID = 0xd38f;
    public static final String BASE_NAME = "BacklinkAudioBacklinkAudioBufferAttr";
    public static final int VERSION = 0;
    public static final String ENTITY_NAME = BASE_NAME;
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = BacklinkAudioBacklinkAudioBufferVal.class;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);
    public static final boolean REQUIRES_ENCRYPTION = false;
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
        ENTITY_ID, ENTITY_UUID, ENTITY_NAME, "Backlink Audio Buffer", SECURITY_MASK, REQUIRES_ENCRYPTION,
        BacklinkAudioBacklinkAudioBufferAttr.class, BacklinkAudioBacklinkAudioBufferVal.class, null, null);
    public static final String SPAPI_ENTITY_NAME = "Backlink Audio Buffer";
    /**
     * True here, so the EntityReference is created as notifiable, which matches the
     * NotifiableAttribute interface this class implements.
     */
    public static final boolean IS_NOTIFIABLE = true;

    protected EntityReference mEntity;

    public BacklinkAudioBacklinkAudioBufferAttr(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> variableArrayIndices) {
        // Both notification methods share one reference call and differ only in the boolean flag;
        // the index list passes through unchanged.
        return mEntity.enableOrDisableNotifications(variableArrayIndices, false);
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> variableArrayIndices) {
        return mEntity.enableOrDisableNotifications(variableArrayIndices, true);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<BacklinkAudioBacklinkAudioBufferVal> notifications() {
        // flatMapMaybe lets each payload yield zero or one value. When fromByteArraySafely gives
        // an empty Maybe, that payload is skipped and the stream keeps running. In read, by
        // contrast, a decode failure ends the Single with an error. No check for leftover bytes is
        // made here.
        return mEntity.notifications().flatMapMaybe(byteArray ->
            SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, byteArray, BacklinkAudioBacklinkAudioBufferVal::fromByteArray));
    }

    @NonNull
    @Override
    public Single<BacklinkAudioBacklinkAudioBufferVal> read() {
        return mEntity.read().map(new Function<byte[], BacklinkAudioBacklinkAudioBufferVal>() {
            @Override
            public BacklinkAudioBacklinkAudioBufferVal apply(byte[] byteArray) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                BacklinkAudioBacklinkAudioBufferVal response = BacklinkAudioBacklinkAudioBufferVal.fromByteArray(bais);
                if (bais.available() > 0) {
                    // Extra bytes after a successful read only cause a warning, and the value is
                    // still returned.
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return response;
            }
        });
    }
}
