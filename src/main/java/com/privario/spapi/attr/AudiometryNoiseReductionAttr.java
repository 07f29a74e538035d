/*
 * Reads and writes the SNR-NR device entity as AudiometryNoiseReductionVal through an
 * EntityReference tied to one SpapiClient. The class holds no state besides that reference. The
 * entity ID, UUID, security mask and encryption flag are static, and both ENTITY_DESCRIPTION and
 * the reference use them. A read maps the returned byte array through
 * AudiometryNoiseReductionVal.fromByteArray. A write runs toByteArray into a buffer and sends the
 * result.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AudiometryNoiseReductionVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Entity ID 27142 - 0x6A06.<br/>
 * Programmes noise reduction for SNR processing.<br/>
 * <br/>
 *
 * Variable Arrays:<br/>
 * None. Attribute is not notifiable.
 */
public class AudiometryNoiseReductionAttr extends SpapiAttribute implements
    ReadableAttribute<AudiometryNoiseReductionVal>, WritableAttribute<AudiometryNoiseReductionVal> {

    public static final int ENTITY_ID = 0x6a06;
    public static final String BASE_NAME = "AudiometryNoiseReductionAttr";
    public static final int VERSION = 0;
    public static final String ENTITY_NAME = BASE_NAME;
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = AudiometryNoiseReductionVal.class;
    /**
     * Computed by Spapi.createUuid from ENTITY_ID; the same UUID goes to both ENTITY_DESCRIPTION
     * and the EntityReference.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);
    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
        ENTITY_ID, ENTITY_UUID, ENTITY_NAME, "SNR-NR", SECURITY_MASK, REQUIRES_ENCRYPTION,
        AudiometryNoiseReductionAttr.class, AudiometryNoiseReductionVal.class, null, null);
    public static final String SPAPI_ENTITY_NAME = "SNR-NR";
    public static final boolean IS_NOTIFIABLE = false;

    protected EntityReference mEntity;

    public AudiometryNoiseReductionAttr(@NonNull SpapiClient spapiClient) {
        // Building the reference here gives one reference per attribute instance, bound to the
        // client passed in; the instance holds no other state.
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<AudiometryNoiseReductionVal> read() {
        // The anonymous Function is applied to the byte array the read produces; a throw from the
        // decoder fails the returned Single.
        return mEntity.read().map(new Function<byte[], AudiometryNoiseReductionVal>() {
            @Override
            public AudiometryNoiseReductionVal apply(byte[] byteArray) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                AudiometryNoiseReductionVal response = AudiometryNoiseReductionVal.fromByteArray(bais);
                // available() counts the bytes the decoder left unread; these are logged, not
                // treated as an error.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return response;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull AudiometryNoiseReductionVal value) {
        Checks.checkNotNull(value);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The value writes itself into the in-memory stream, and toByteArray then gives a copy
        // that forms the full payload for the reference.
        value.toByteArray(baos);
        return mEntity.write(baos.toByteArray());
    }
}
