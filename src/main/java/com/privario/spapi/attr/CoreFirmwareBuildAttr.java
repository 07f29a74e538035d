package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.CoreFirmwareBuildVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Attribute: Firmware Build
 * <p>
 * Firmware build ID:
 * A human readable firmware build ID string
 * (SecurityMask: none)
 */
public class CoreFirmwareBuildAttr extends SpapiAttribute
        implements ReadableAttribute<CoreFirmwareBuildVal> {

    /**
     * The ID of the entity as defined in the GATT specification.
     */
    public static final int ENTITY_ID = 0x4429;

    /**
     * The version currently supported by the entity.
     */
    public static final int VERSION = 0;

    /**
     * The entity name used by the GATT specification.
     */
    public static final String ENTITY_NAME = "CoreFirmwareBuildAttr";

    /**
     * The basic name for entities which represent multiple instances
     */
    public static final String BASE_NAME = ENTITY_NAME;

    /**
     * The entity name used by the SPAPI specification.
     */
    public static final String SPAPI_ENTITY_NAME = "Firmware Build";

    /**
     * The UUID of the entity as defined in the GATT specification.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The mask of the security levels of the entity.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000000L);

    /**
     * Flag indicating whether this entity requires security encryption/decryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /**
     * Flag indicating whether this update of this entity may result in an event being generated.
     */
    public static final boolean IS_NOTIFIABLE = false;

    /**
     * The value type
     */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = CoreFirmwareBuildVal.class;

    /**
     * The description of the entity
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            IS_NOTIFIABLE,
            CoreFirmwareBuildAttr.class,
            CoreFirmwareBuildVal.class,
            null,
            null
    );

    /**
     * Reports the same ENTITY_ID that ENTITY_UUID is built from, so the ID and the UUID this
     * attribute uses always name one entity.
     */
    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * The reference object to this entity
     */
    protected EntityReference mEntity;

    /**
     * Each instance owns its own EntityReference bound to the given client, and every read for
     * this attribute goes through it.
     */
    public CoreFirmwareBuildAttr(@NonNull SpapiClient client) {
        // Encryption, notifiability and the security mask come from the static constants, so the
        // reference matches ENTITY_DESCRIPTION.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    /**
     * Reads the entity and returns its value
     *
     * @return a Single that, when subscribed, will perform the read operation
     */
    @Override
    @NonNull
    public Single<CoreFirmwareBuildVal> read() {
        // Nothing is sent until the Single is subscribed; each subscription performs a fresh read,
        // and a failed read reaches the subscriber as an error.
        return mEntity.read().map(new Function<byte[], CoreFirmwareBuildVal>() {
            @Override
            public CoreFirmwareBuildVal apply(byte[] bytes) throws Exception {
                // Wrapping the reply in a stream lets the parser take only what it needs and
                // leaves any remainder countable.
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // A parse exception is not caught here; the map operator delivers it as an error
                // of the returned Single.
                CoreFirmwareBuildVal value = CoreFirmwareBuildVal.fromByteArray(bais);
                // Trailing bytes do not fail the read; they are logged and dropped, and the parsed
                // value is still returned.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return value;
            }
        });
    }
}
