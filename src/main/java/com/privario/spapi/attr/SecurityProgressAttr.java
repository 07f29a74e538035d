package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SecurityProgressVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Entity SecurityProgressVal
 * Writing to this entity allows security handshakes that follow to be performed in parallel.
 * This entity provides an approximate indication of the progress of the current security
 * handshake using other security entities.
 * Writes: none needed.  'final' will result in subsequent writes to ProgressVal failing with
 * internal error.
 * Security slots’ Progress is calculated according to the following:
 * Security Slots 0-%
 * Authenticated 25 - 25%
 * Permitted 50 - 50%
 * Physical Presence 75 - 75%
 * Confirmed Permitted 100 - 100%
 * such that the correct % of 7 bytes of data have been received
 *
 * {@link #enableNotifications(List)} - Enable notifications for SecurityProgressVal
 * {@link #disableNotifications(List)} - Disable notifications for SecurityProgressVal
 * {@link #notifications()} - Register receiver for SecurityProgressVal
 * {@link #read()} - Retrieve a SecurityProgressVal
 */
public class SecurityProgressAttr extends SpapiAttribute implements ReadableAttribute<SecurityProgressVal>,
        NotifiableAttribute<SecurityProgressVal> {


    /**
     * Also used as ENTITY_NAME for the reference and the description.
     */
    public static final String BASE_NAME = "SecurityProgressAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Progress";

    /**
     * ENTITY_UUID is derived from this id through Spapi.createUuid.
     */
    public static final int ENTITY_ID = 0x0266;
    public static final int VERSION = 0;

    /**
     * Relies on ENTITY_ID already being set, so keep this declaration below it.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SecurityProgressVal.class;

    /**
     * No security required to read or write.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000000L);

    /**
     * Progress is sent unencrypted; the same flag goes to both the reference and the description.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /**
     * Must stay true, since notifications are offered through the EntityReference.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     SecurityProgressAttr.class,
                                                                                     SecurityProgressVal.class,
                                                                                     null,
                                                                                     null);

    protected EntityReference mEntity;

    public SecurityProgressAttr(@NonNull SpapiClient client) {
        // The EntityReference is created once per instance and bound to the client.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Enable notifications for SecurityProgressVal
     */
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> securityKeys) {
        // The keys list is passed unchanged to the shared enable or disable call, with true
        // meaning enable.
        return mEntity.enableOrDisableNotifications(securityKeys, true);
    }

    /**
     * Disable notifications for SecurityProgressVal
     */
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> securityKeys) {
        // The same call as enable, with the flag set to false.
        return mEntity.enableOrDisableNotifications(securityKeys, false);
    }

    /**
     * Register receiver for SecurityProgressVal
     */
    @NonNull
    @Override
    public Observable<SecurityProgressVal> notifications() {
        // Undecodable notification payloads are handled by fromByteArraySafely through
        // flatMapMaybe, so the observable keeps running.
        return mEntity.notifications().flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, SecurityProgressVal::fromByteArray));
    }

    /**
     * Retrieve a SecurityProgressVal
     */
    @NonNull
    @Override
    public Single<SecurityProgressVal> read() {
        // Decode exceptions become errors on the returned Single.
        return mEntity.read().map(new Function<byte[], SecurityProgressVal>() {
            @Override
            public SecurityProgressVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                SecurityProgressVal val = SecurityProgressVal.fromByteArray(bais);

                // Any unread remainder is only warned about; the partial parse is returned.
                if (bais.available() > 0)
                    SLog.w("Additional bytes available in input were not processed and are lost");

                return val;
            }
        });
    }
}
