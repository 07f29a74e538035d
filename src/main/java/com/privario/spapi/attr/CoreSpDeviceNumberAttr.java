package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceNumberVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Attribute: SP Device Number
 * <p>
 * SP Device Number: Provides access to the SP
 * Device Number. The module number that uniquely identifies the SP module.
 * (SecurityMask: none)
 */
public class CoreSpDeviceNumberAttr extends SpapiAttribute
        implements ReadableAttribute<DeviceNumberVal> {

    /**
     * The ID of the entity as defined in the GATT specification.
     */
    public static final int ENTITY_ID = 0x9B3F;

    /**
     * The version currently supported by the entity.
     */
    public static final int VERSION = 0;

    /**
     * The entity name used by the GATT specification.
     */
    public static final String ENTITY_NAME = "CoreSpDeviceNumberAttr";

    /**
     * The basic name for entities which represent multiple instances
     */
    public static final String BASE_NAME = ENTITY_NAME;

    /**
     * The entity name used by the SPAPI specification.
     */
    public static final String SPAPI_ENTITY_NAME = "SP Device Number";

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
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = DeviceNumberVal.class;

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
            CoreSpDeviceNumberAttr.class,
            DeviceNumberVal.class,
            null,
            null
    );

    /**
     * Reports the same ENTITY_ID that ENTITY_UUID is built from, so the ID and UUID always name
     * one entity.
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
     * Each instance owns its own EntityReference bound to the given client; every read goes
     * through it.
     */
    public CoreSpDeviceNumberAttr(@NonNull SpapiClient client) {
        // Mask and flags come from the constants, so the reference agrees with ENTITY_DESCRIPTION.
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
    public Single<DeviceNumberVal> read() {
        // Nothing is read until the Single is subscribed; each subscription reads again, and a
        // failed read is delivered as an error.
        return mEntity.read().map(new Function<byte[], DeviceNumberVal>() {
            @Override
            public DeviceNumberVal apply(byte[] bytes) throws Exception {
                // Wrapping the reply in a stream lets the parser consume exactly its own bytes and
                // exposes any remainder.
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // Parse exceptions are not caught here and reach the subscriber as an error.
                DeviceNumberVal value = DeviceNumberVal.fromByteArray(bais);
                // Surplus bytes in the reply are only logged; the parsed value is still returned
                // and the remainder is lost.
                if (bais.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return value;
            }
        });
    }
}
