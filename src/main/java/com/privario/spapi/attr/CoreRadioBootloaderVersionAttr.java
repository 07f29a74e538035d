package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.RadioFirmwareVersionVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Attribute: Radio Bootloader Version
 * <p>
 * Radio bootloader version: Bootloader version of the active radio
 * (SecurityMask: none)
 */
public class CoreRadioBootloaderVersionAttr extends SpapiAttribute
        implements ReadableAttribute<RadioFirmwareVersionVal> {

    /**
     * The ID of the entity as defined in the GATT specification.
     */
    public static final int ENTITY_ID = 0x4E44;

    /**
     * The version currently supported by the entity.
     */
    public static final int VERSION = 0;

    /**
     * The entity name used by the GATT specification.
     */
    public static final String ENTITY_NAME = "CoreRadioBootloaderVersionAttr";

    /**
     * The basic name for entities which represent multiple instances
     */
    public static final String BASE_NAME = ENTITY_NAME;

    /**
     * The entity name used by the SPAPI specification.
     */
    public static final String SPAPI_ENTITY_NAME = "Radio Bootloader Version";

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
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = RadioFirmwareVersionVal.class;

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
            CoreRadioBootloaderVersionAttr.class,
            RadioFirmwareVersionVal.class,
            null,
            null
    );

    /**
     * Reports the same ENTITY_ID that ENTITY_UUID is built from, so the ID and UUID used here
     * always agree.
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
     * Each instance owns its own EntityReference bound to the given client, and all reads go
     * through it.
     */
    public CoreRadioBootloaderVersionAttr(@NonNull SpapiClient client) {
        // Flags and mask come from the static constants, so the reference describes the entity the
        // same way as ENTITY_DESCRIPTION.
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
    public Single<RadioFirmwareVersionVal> read() {
        // Deferred until subscription, with a fresh read per subscription; the reply is parsed as
        // the same value type as the active radio firmware version.
        return mEntity.read().map(new Function<byte[], RadioFirmwareVersionVal>() {
            @Override
            public RadioFirmwareVersionVal apply(byte[] bytes) throws Exception {
                // The stream lets the parser read only its own encoding and leaves any remainder
                // measurable.
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // A parse exception is not caught; the map operator turns it into an error of the
                // Single.
                RadioFirmwareVersionVal value = RadioFirmwareVersionVal.fromByteArray(bais);
                // Extra trailing bytes do not fail the read; they are logged and discarded.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return value;
            }
        });
    }
}
