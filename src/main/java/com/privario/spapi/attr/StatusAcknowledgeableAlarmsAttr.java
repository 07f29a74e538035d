package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.AcknowledgeableAlarmsVal;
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
 * SPAPI Entity AcknowledgeableAlarmsVal
 *
 * This entity indicates the state for each warning and advice code. Codes are marked as being
 * acknowledgeable or not. Note: some codes will never be modified from the Requires
 * Dismissal state, and are included for completeness.
 * The states are as follows
 *
 * 0x00 Clear - Warning that has previously been acknowledged and that has since cleared for
 * the warning (i.e. confirmed the warning is no longer relevant), or an advice that has been
 * acknowledged
 *
 * 0x01 Existing Acknowledged - Warning that has previously been acknowledged and that is
 * still relevant for this warning. This can occur after the audio pathway is restored. This is only
 * valid for warnings
 *
 * 0x02 Requires Dismissal - Warning or advice that has not previously been acknowledged.
 *
 * 0x03 Reserved
 *
 *
 *
 * Note
 *
 * The existence of a status code is determined by the presence of the warning. The state does
 * not indicate the existence (i.e. a warning with a state that is cleared but will always remain
 * until it is no longer active
 *
 *
 *
 * {@link #enableNotifications(List)} - Enable notifications for Acknowledgeable Alarms
 * {@link #disableNotifications(List)} - Disable notifications for Acknowledgeable Alarms
 * {@link #notifications()} - An observable delivering updates to AcknowledgeableAlarmsVal
 * {@link #read()} - Irregular read of AcknowledgeableAlarmsVal
 */
public class StatusAcknowledgeableAlarmsAttr extends SpapiAttribute implements ReadableAttribute<AcknowledgeableAlarmsVal>,
        NotifiableAttribute<AcknowledgeableAlarmsVal> {


    /**
     * Also serves as ENTITY_NAME for the reference and the description.
     */
    public static final String BASE_NAME = "StatusAcknowledgeableAlarmsAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Acknowledgeable Alarms";

    /**
     * ENTITY_UUID is computed from this id, so the two cannot drift apart.
     */
    public static final int ENTITY_ID = 0x13E0;
    public static final int VERSION = 0;

    /**
     * Static initialisation order requires ENTITY_ID to be declared above this line.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = AcknowledgeableAlarmsVal.class;

    /**
     *
     *           Bit 0: Read all.
     *
     *           All data requires encryption.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000001L);

    /**
     * Matches the encryption note on the mask above; this one flag feeds both the reference and
     * the description.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Notifiable as well as readable, so both access paths exist on this class.
     */
    public static final boolean IS_NOTIFIABLE = true;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     StatusAcknowledgeableAlarmsAttr.class,
                                                                                     AcknowledgeableAlarmsVal.class,
                                                                                     null,
                                                                                     null);

    protected EntityReference mEntity;

    public StatusAcknowledgeableAlarmsAttr(@NonNull SpapiClient client) {
        // The EntityReference is created per instance with the client and the constants above.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Enable notifications for Acknowledgeable Alarms
     */
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> securityKeys) {
        // The keys are passed as given to the shared call, with true to enable.
        return mEntity.enableOrDisableNotifications(securityKeys, true);
    }

    /**
     * Disable notifications for Acknowledgeable Alarms
     */
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> securityKeys) {
        // false selects disable on the same call.
        return mEntity.enableOrDisableNotifications(securityKeys, false);
    }

    /**
     * An observable delivering updates to AcknowledgeableAlarmsVal
     */
    @NonNull
    @Override
    public Observable<AcknowledgeableAlarmsVal> notifications() {
        // Bad alarm payloads are absorbed by fromByteArraySafely in flatMapMaybe, so later alarm
        // updates still arrive.
        return mEntity.notifications().flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, AcknowledgeableAlarmsVal::fromByteArray));
    }

    /**
     * Irregular read of AcknowledgeableAlarmsVal
     */
    @NonNull
    @Override
    public Single<AcknowledgeableAlarmsVal> read() {
        // A one-off read; unlike the notification path, a decode error fails the Single.
        return mEntity.read().map(new Function<byte[], AcknowledgeableAlarmsVal>() {
            @Override
            public AcknowledgeableAlarmsVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                AcknowledgeableAlarmsVal val = AcknowledgeableAlarmsVal.fromByteArray(bais);

                // Bytes left over after decoding are reported with a warning and then discarded.
                if (bais.available() > 0)
                    SLog.w("Additional bytes available in input were not processed and are lost");

                return val;
            }
        });
    }
}
