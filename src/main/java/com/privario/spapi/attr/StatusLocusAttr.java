package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.LocusVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Attribute Name | Attribute Code | Data Type | Read | Write | IsNotifiable | Requires Authentication
 * ---------------|----------------|-----------|------|-------|--------------|------------------------
 * Locus | 0x901d | locus_t | Yes | No | No | No
 *
 * ## Presence of Privario Implant
 *
 * The LOCUS attribute provides a means to check for the presence of a Privario Implant.
 *
 * The LocusVersion field may be used to determine backward compatibility across generations of the implant.
 *
 * @see LocusVal
 */
public class StatusLocusAttr extends SpapiAttribute implements ReadableAttribute<LocusVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StatusLocusAttr";

    /**
     * ENTITY_NAME equals BASE_NAME; SPAPI_ENTITY_NAME below is the protocol-side name "Locus".
     */
    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Locus";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0x901d;

    /**
     * The UUID is computed from ENTITY_ID, so changing the ID changes the addressed UUID as well.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * Locus is readable with no encryption and an all-clear security mask, so presence can be
     * checked before a secure session exists.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /**
     * Not notifiable, and the class implements only ReadableAttribute, so there is no subscription
     * path for this attribute.
     */
    public static final boolean IS_NOTIFIABLE = false;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StatusLocusAttr.class,
            LocusVal.class,
            null,
            null
        );

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = LocusVal.class;

    protected EntityReference mEntity;

    public StatusLocusAttr(@NonNull SpapiClient client) {
        // The reference is created with notify off and no security requirements, matching the
        // constants above.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<LocusVal> read() {
        // A decode exception errors the Single; extra trailing bytes are only warned about.
        return mEntity.read()
                .map(new Function<byte[], LocusVal>() {
                    @Override
                    public LocusVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        LocusVal entityVal = LocusVal.fromByteArray(input);
                        if (input.available() > 0) {
                            // Leftover bytes after LocusVal are discarded, so data appended in a
                            // newer payload layout is ignored rather than rejected.
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }

}
