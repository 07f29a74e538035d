package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SecuritySecuritySlotsInvalidatedVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.UUID;

/**
 * SPAPI Entity SecuritySecuritySlotsInvalidatedVal
 * This entity indicates whether authentication methods have been invalidated. This can happen in a
 * variety of ways, such as time-out, on device settings or by performing a system tests.
 * Note this relates to all security mechanisms on the device - the current security properties
 * are listed which have not yet been invalidated.
 *
 * {@link #enableNotifications(List)} - Enables monitoring of the security
 * {@link #disableNotifications(List)} - Disables monitoring of the security
 * {@link #notifications()} - An observable delivering updates to SecuritySecuritySlotsInvalidatedVal
 */
public class SecuritySecuritySlotsInvalidatedAttr extends SpapiAttribute implements NotifiableAttribute<SecuritySecuritySlotsInvalidatedVal> {


    /**
     * ENTITY_NAME equals this string and is the name passed on to EntityReference.
     */
    public static final String BASE_NAME = "SecuritySecuritySlotsInvalidatedAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Security Slots Invalidated";

    /**
     * This id determines ENTITY_UUID.
     */
    public static final int ENTITY_ID = 0x81EF;
    public static final int VERSION = 0;

    /**
     * Evaluated in declaration order, so it must come after ENTITY_ID.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SecuritySecuritySlotsInvalidatedVal.class;

    /**
     * No security required to read or write.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000000L);

    /**
     * Slot invalidation is exchanged without encryption; the reference and the description share
     * this flag.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /**
     * This entity is notify-only: the class implements NotifiableAttribute without
     * ReadableAttribute.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     SecuritySecuritySlotsInvalidatedAttr.class,
                                                                                     SecuritySecuritySlotsInvalidatedVal.class,
                                                                                     null,
                                                                                     null);

    protected EntityReference mEntity;

    public SecuritySecuritySlotsInvalidatedAttr(@NonNull SpapiClient client) {
        // The EntityReference is the sole channel to the device for this instance.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Enables monitoring of the security
     */
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> securityKeys) {
        // Passes the keys through with true to turn updates on.
        return mEntity.enableOrDisableNotifications(securityKeys, true);
    }

    /**
     * Disables monitoring of the security
     */
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> securityKeys) {
        // The same call as enable, with false to turn updates off.
        return mEntity.enableOrDisableNotifications(securityKeys, false);
    }

    /**
     * An observable delivering updates to SecuritySecuritySlotsInvalidatedVal
     */
    @NonNull
    @Override
    public Observable<SecuritySecuritySlotsInvalidatedVal> notifications() {
        // Values that fail to decode are filtered through fromByteArraySafely rather than
        // terminating the stream.
        return mEntity.notifications().flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, SecuritySecuritySlotsInvalidatedVal::fromByteArray));
    }

}
