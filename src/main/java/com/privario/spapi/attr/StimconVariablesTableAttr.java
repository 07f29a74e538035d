/*
 * Maps one device entity to a StimconVariablesTableVal that can be read and written. Static
 * constants fix the entity's id, its derived UUID, its names, the security mask and the encryption
 * requirement. The constructor passes the same values to the EntityReference that performs all
 * device access. read() decodes whatever bytes that reference returns and logs when some remain
 * unused. write() encodes the table into bytes at call time and forwards them to the reference.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StimconVariablesTableVal;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Stimcon Variables Table Attribute
 */
public class StimconVariablesTableAttr extends SpapiAttribute implements
        ReadableAttribute<StimconVariablesTableVal>,
        WritableAttribute<StimconVariablesTableVal> {

    public static final String BASE_NAME = "StimconVariablesTableAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Stimcon Variables Table";

    public static final int ENTITY_ID = 0x6632;

    /**
     * Derived from ENTITY_ID, so both change together.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000008L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StimconVariablesTableVal.class;

    /**
     * Static descriptor made from the same constants the constructor uses; they must be edited in
     * step.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StimconVariablesTableAttr.class,
            StimconVariablesTableVal.class,
            null,
            null);

    /**
     * Holds the device link for this attribute, set once in the constructor.
     */
    protected EntityReference mEntity;

    public StimconVariablesTableAttr(@NonNull SpapiClient spapiClient) {

        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @Override
    @NonNull
    public Single<StimconVariablesTableVal> read() {

        // Each byte array from the reference is decoded in map; a failure there becomes the
        // Single's error.
        return mEntity.read()
                .map(new Function<byte[], StimconVariablesTableVal>() {

                    @Override
                    public StimconVariablesTableVal apply(byte[] bytes) throws Exception {

                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        StimconVariablesTableVal result = StimconVariablesTableVal.fromByteArray(input);

                        // Surplus bytes do not fail the read; the decoded table is returned and a
                        // warning logged. For example, 20 bytes with 18 consumed gives available()
                        // of 2.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return result;
                    }
                });
    }

    @Override
    @NonNull
    public Completable write(@NonNull StimconVariablesTableVal value) {

        Checks.checkNotNull(value);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Serialization runs now, before the Completable is returned, so the bytes reflect the
        // table as it is at this call.
        value.toByteArray(output);

        return mEntity.write(output.toByteArray());
    }
}
