/*
 * Binds the ADRO device entity to a SpapiClient through an EntityReference and converts between
 * its raw bytes and AudiometryAdroVal. The static constants describe the entity once, and the
 * constructor feeds the same values into the EntityReference, so both views stay in step. read
 * decodes the bytes the reference returns, and write encodes a value and hands the bytes to the
 * reference.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AudiometryAdroVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Entity ID 50746 - 0xc63a.<br/>
 * Controls ADRO (audible dynamic range optimisation).<br/>
 * <br/>
 *
 * Variable Arrays:<br/>
 * None. Attribute is not notifiable.
 */
public class AudiometryAdroAttr extends SpapiAttribute implements
    ReadableAttribute<AudiometryAdroVal>, WritableAttribute<AudiometryAdroVal> {

    public static final int ENTITY_ID = 0xc63a;
    public static final String BASE_NAME = "AudiometryAdroAttr";
    public static final int VERSION = 0;
    public static final String ENTITY_NAME = BASE_NAME;
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = AudiometryAdroVal.class;
    /**
     * Derived from ENTITY_ID, so changing the ID also changes the UUID used to address the entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);
    public static final boolean REQUIRES_ENCRYPTION = true;
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
        ENTITY_ID, ENTITY_UUID, ENTITY_NAME, "ADRO", SECURITY_MASK, REQUIRES_ENCRYPTION, AudiometryAdroAttr.class,
        AudiometryAdroVal.class, null, null);
    /**
     * This is a separate literal that matches the display name given to ENTITY_DESCRIPTION, so
     * edit both together.
     */
    public static final String SPAPI_ENTITY_NAME = "ADRO";
    public static final boolean IS_NOTIFIABLE = false;

    protected EntityReference mEntity;

    public AudiometryAdroAttr(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK,
            REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<AudiometryAdroVal> read() {
        // Decoding runs on the byte array the reference emits; an exception from fromByteArray
        // ends the Single with an error.
        return mEntity.read().map(new Function<byte[], AudiometryAdroVal>() {
            @Override
            public AudiometryAdroVal apply(byte[] byteArray) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                AudiometryAdroVal response = AudiometryAdroVal.fromByteArray(bais);
                // Leftover bytes only log a warning; the value decoded from the leading bytes is
                // still returned.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return response;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull AudiometryAdroVal value) {
        Checks.checkNotNull(value);
        // Encoding happens when write is called, not on subscription, and toByteArray copies the
        // buffer, so later changes to value do not alter what is sent.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        value.toByteArray(baos);
        return mEntity.write(baos.toByteArray());
    }
}
