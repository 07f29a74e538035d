/*
 * Wraps the Signal Gain device entity so that callers work with AudiometrySignalGainVal instead of
 * raw bytes. One EntityReference carries every read and write; the constructor creates it from the
 * static entity constants and the given SpapiClient. Reading decodes the returned bytes and warns
 * about any that remain. Writing encodes the value to bytes up front and returns the reference's
 * Completable.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AudiometrySignalGainVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Entity ID 62461 - 0xf3fd.<br/>
 * Programmes the signal gain.<br/>
 * <br/>
 *
 * Variable Arrays:<br/>
 * None. Attribute is not notifiable.
 */
public class AudiometrySignalGainAttr extends SpapiAttribute implements
    ReadableAttribute<AudiometrySignalGainVal>, WritableAttribute<AudiometrySignalGainVal> {

    /**
     * The UUID, ENTITY_DESCRIPTION and EntityReference all derive from this ID, so changing it
     * moves all three to a different entity.
     */
    public static final int ENTITY_ID = 0xf3fd;
    public static final String BASE_NAME = "AudiometrySignalGainAttr";
    public static final int VERSION = 0;
    public static final String ENTITY_NAME = BASE_NAME;
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = AudiometrySignalGainVal.class;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);
    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
        ENTITY_ID, ENTITY_UUID, ENTITY_NAME, "Signal Gain", SECURITY_MASK, REQUIRES_ENCRYPTION,
        AudiometrySignalGainAttr.class, AudiometrySignalGainVal.class, null, null);
    /**
     * Repeats the display name inside ENTITY_DESCRIPTION as its own literal, so a rename needs
     * both edited.
     */
    public static final String SPAPI_ENTITY_NAME = "Signal Gain";
    public static final boolean IS_NOTIFIABLE = false;

    protected EntityReference mEntity;

    public AudiometrySignalGainAttr(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<AudiometrySignalGainVal> read() {
        return mEntity.read().map(new Function<byte[], AudiometrySignalGainVal>() {
            @Override
            public AudiometrySignalGainVal apply(byte[] byteArray) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                // A failure thrown here by fromByteArray reaches the subscriber as an error of the
                // Single.
                AudiometrySignalGainVal response = AudiometrySignalGainVal.fromByteArray(bais);
                if (bais.available() > 0) {
                    // The decoded value is still returned after this warning, so trailing bytes
                    // never fail the read.
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return response;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull AudiometrySignalGainVal value) {
        Checks.checkNotNull(value);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Serialisation happens on the calling thread at write time, so the bytes sent reflect the
        // value as it was at that point.
        value.toByteArray(baos);
        return mEntity.write(baos.toByteArray());
    }
}
