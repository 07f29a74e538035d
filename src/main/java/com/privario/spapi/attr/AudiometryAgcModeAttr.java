/*
 * Maps the Automatic Gain Control Mode entity to AudiometryAgcModeVal over a SpapiClient. Its
 * identity, security mask and encryption flag are fixed as static constants, which both
 * ENTITY_DESCRIPTION and the EntityReference built in the constructor use. read turns the
 * reference's bytes into a value, and write serialises a value and passes the bytes to the
 * reference. The entity is not notifiable, so the class has no notification methods.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AudiometryAgcModeVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Entity ID 2798 - 0xaee.<br/>
 * Programmes the AGC mode.<br/>
 * <br/>
 *
 * Variable Arrays:<br/>
 * None. Attribute is not notifiable.
 */
public class AudiometryAgcModeAttr extends SpapiAttribute implements
    ReadableAttribute<AudiometryAgcModeVal>, WritableAttribute<AudiometryAgcModeVal> {

    public static final int ENTITY_ID = 0xaee;
    public static final String BASE_NAME = "AudiometryAgcModeAttr";
    public static final int VERSION = 0;
    public static final String ENTITY_NAME = BASE_NAME;
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = AudiometryAgcModeVal.class;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);
    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
        ENTITY_ID, ENTITY_UUID, ENTITY_NAME, "Automatic Gain Control Mode", SECURITY_MASK,
        REQUIRES_ENCRYPTION, AudiometryAgcModeAttr.class, AudiometryAgcModeVal.class, null, null);
    public static final String SPAPI_ENTITY_NAME = "Automatic Gain Control Mode";
    /**
     * Passed to the EntityReference as false; the class does not implement NotifiableAttribute,
     * which matches this flag.
     */
    public static final boolean IS_NOTIFIABLE = false;

    protected EntityReference mEntity;

    /**
     * Each instance owns its own EntityReference bound to the given client, and all reads and
     * writes go through it.
     */
    public AudiometryAgcModeAttr(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<AudiometryAgcModeVal> read() {
        return mEntity.read().map(new Function<byte[], AudiometryAgcModeVal>() {
            @Override
            public AudiometryAgcModeVal apply(byte[] byteArray) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                // Parsing consumes from the front of the stream, so a payload longer than the
                // value needs leaves bytes behind, which the next check reports.
                AudiometryAgcModeVal response = AudiometryAgcModeVal.fromByteArray(bais);
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return response;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull AudiometryAgcModeVal value) {
        // This check and the encoding below run when write is called, before any Completable
        // exists, so the byte payload is fixed at that moment.
        Checks.checkNotNull(value);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        value.toByteArray(baos);
        return mEntity.write(baos.toByteArray());
    }
}
