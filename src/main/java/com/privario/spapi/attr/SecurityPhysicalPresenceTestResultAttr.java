package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.PhysicalPresenceTestResultVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Entity PhysicalPresenceTestResultVal
 *
 * This entity is used to indicate the passing or failing of a physical presence
 * test.
 *
 * Result Code 0x00 - the test was successful
 *
 * Result Code 0x01 - the test failed
 *
 * Result Code 0x02 - the test failed with an internal error meaning that a test was not actually performed
 *
 * Future testing methods may result in new values for result codes.
 * The test is performed for Button Press Method:
 * ESP determines if the buttons are pressed for the required period within
 * expected margin of error, using the
 * DataReadButtonCurrentVal entity.
 * If the buttons are not pressed for the required period ESP writes
 * “Physical Presence Test Result invalid result code 0x01” to this entity.
 * The test is performed for Integrated Button Method:
 * ESP determines if the device performs ship mode. If ship mode is entered, ESP
 * writes “Physical Presence Test Result success result code 0x00” to this
 * entity.
 * Note: ESP must be aware of how the presence test was performed on the device
 * Note: Tests can be requested using Physical Presence Test Procedure Attr
 *
 *
 * {@link #enableNotifications(List)} - Enable notifications for PhysicalPresenceTestResultVal
 * {@link #disableNotifications(List)} - Disable notifications for PhysicalPresenceTestResultVal
 * {@link #notifications()} - Register receiver for PhysicalPresenceTestResultVal
 * {@link #read()} - Retrieve a PhysicalPresenceTestResultVal
 */
public class SecurityPhysicalPresenceTestResultAttr extends SpapiAttribute implements ReadableAttribute<PhysicalPresenceTestResultVal>,
        NotifiableAttribute<PhysicalPresenceTestResultVal> {


    /**
     * ENTITY_NAME takes this value, so it is also the name used by EntityReference and
     * EntityDescription.
     */
    public static final String BASE_NAME = "SecurityPhysicalPresenceTestResultAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Physical Presence Test Result";

    /**
     * ENTITY_UUID is derived from this id, so the two must change together.
     */
    public static final int ENTITY_ID = 0x8F14;
    public static final int VERSION = 0;

    /**
     * Must follow ENTITY_ID, because static fields are initialised in textual order.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = PhysicalPresenceTestResultVal.class;

    /**
     * No security required to read or write.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000000L);

    /**
     * Unencrypted, unlike the key and alarm entities; the same flag goes to both the reference and
     * the description.
     */
    public static final boolean REQUIRES_ENCRYPTION = false;

    /**
     * True, so the EntityReference is created notifiable, which is what the notification methods
     * below rely on.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     SecurityPhysicalPresenceTestResultAttr.class,
                                                                                     PhysicalPresenceTestResultVal.class,
                                                                                     null,
                                                                                     null);

    protected EntityReference mEntity;

    public SecurityPhysicalPresenceTestResultAttr(@NonNull SpapiClient client) {
        // Each instance wraps its own EntityReference for the given client.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Enable notifications for PhysicalPresenceTestResultVal
     */
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> securityKeys) {
        // Enable and disable share one call and differ only in the boolean flag; the security keys
        // are passed through unchanged.
        return mEntity.enableOrDisableNotifications(securityKeys, true);
    }

    /**
     * Disable notifications for PhysicalPresenceTestResultVal
     */
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> securityKeys) {
        return mEntity.enableOrDisableNotifications(securityKeys, false);
    }

    /**
     * Register receiver for PhysicalPresenceTestResultVal
     */
    @NonNull
    @Override
    public Observable<PhysicalPresenceTestResultVal> notifications() {
        // flatMapMaybe lets fromByteArraySafely drop a payload that cannot be decoded, keeping one
        // bad notification from ending the stream.
        return mEntity.notifications().flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, PhysicalPresenceTestResultVal::fromByteArray));
    }

    /**
     * Retrieve a PhysicalPresenceTestResultVal
     */
    @NonNull
    @Override
    public Single<PhysicalPresenceTestResultVal> read() {
        // Unlike notifications, a decode error here fails the Single.
        return mEntity.read().map(new Function<byte[], PhysicalPresenceTestResultVal>() {
            @Override
            public PhysicalPresenceTestResultVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                PhysicalPresenceTestResultVal val = PhysicalPresenceTestResultVal.fromByteArray(bais);

                // Extra trailing bytes are logged and discarded, and the decoded value is still
                // returned.
                if (bais.available() > 0)
                    SLog.w("Additional bytes available in input were not processed and are lost");

                return val;
            }
        });
    }
}
