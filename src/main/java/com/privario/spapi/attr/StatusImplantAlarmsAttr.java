package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImplantAlarmsVal;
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
 * AttributeDefinition status_implant_alarms_t has name "Implant Alarms" and
 * code 0xE644. Raw values of this type are represented as {@link ImplantAlarmsVal}.
 *
 * This attribute is a bitfield reflecting the current state of any active alarms
 * in the implant. See below for details.
 *
 * DEFINITION (1): Electrode alarm
 * DESCRIPTION: An alarm related to one or more Privario electrode channels.
 *   NOTE: An electrode with any chargebalace_rate, electrode_impedance, idac_level
 *    or special values will result in the implant trigging an electrode_alarm
 *    irrespective of the setting of status_imapct_even_alarms_t
 *
 * DEFINITION (2): Communications alarm
 * DESCRIPTION: An alarm related to the implant’s internal communications channel
 *    between the individual implant’s subcomponents. The communications_alarm bit
 *    is set when one or more alarms from the status_impact_event_data_t and
 *    status_intra_comms_errors_t entities are reported, i.e. their alarm event data
 *    value is non-zero.
 *
 * DEFINITION (3): Non-Communications alarm
 * DESCRIPTION: An alarm related to an event relating to the device itself, such as
 *  a power fault or hardware failure.
 *
 * Name | Bit | Value Range | Comments
 * --- | --- | --- | ---
 * electrode_alarm | 0 | {0,1} | Electrode alarm event bit (see Definition 1)
 * communications_alarm | 1 | {0,1} | Communication alarm event bit (see Definition 2)
 * non_communications_alarm | 2 | {0,1} | Non-Communication alarm event bit (see Definition 3)
 * rfu_a | 3-7 | {0} | Reserved for future use.
 */
@SuppressWarnings("unused")
public class StatusImplantAlarmsAttr extends SpapiAttribute implements ReadableAttribute<ImplantAlarmsVal>, NotifiableAttribute<ImplantAlarmsVal> {

    /**
     * Attribute Name
     */
    public static final String BASE_NAME = "StatusImplantAlarmsAttr";

    /**
     * ENTITY_NAME is the Java-side name and matches BASE_NAME; SPAPI_ENTITY_NAME below is the
     * protocol-side name, so the two differ on purpose.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Implant Alarms";

    /**
     * Attribute type version number
     */
    public static final int VERSION = 0;

    /**
     * Attribute ID
     */
    public static final int ENTITY_ID = 0xE644;

    /**
     * The UUID is derived from ENTITY_ID alone, so changing the ID also changes the UUID this
     * attribute is addressed by.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * With encryption required and security mask 1, a connection must satisfy both before the
     * implant alarms can be read or subscribed to.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * The last two descriptor arguments are null for this attribute; the descriptor otherwise
     * repeats the constants above, so keep the two in step.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            StatusImplantAlarmsAttr.class,
            ImplantAlarmsVal.class,
            null,
            null
    );

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = ImplantAlarmsVal.class;

    /**
     * Every read and notification for this attribute goes through this single reference, which is
     * built once in the constructor.
     */
    protected EntityReference mEntity;

    public StatusImplantAlarmsAttr(@NonNull SpapiClient client) {
        // IS_NOTIFIABLE is passed here so the reference accepts the enable and disable
        // notification calls below.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @Override
    @NonNull
    public Observable<ImplantAlarmsVal> notifications() {
        // Each notification payload is decoded with the safe helper inside flatMapMaybe, so a
        // payload that fails to decode is presumably skipped and the alarm stream stays alive.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, ImplantAlarmsVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> notifyingConfigs) {
        // The same call handles enabling and disabling; only the boolean flag differs, and it
        // applies to every config in the list.
        return mEntity.enableOrDisableNotifications(notifyingConfigs, true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> notifyingConfigs) {
        return mEntity.enableOrDisableNotifications(notifyingConfigs, false);
    }

    @NonNull
    @Override
    public Single<ImplantAlarmsVal> read() {
        // Unlike notifications, a read that fails to decode does not skip the value: the exception
        // propagates and errors the Single.
        return mEntity.read()
                .map(new Function<byte[], ImplantAlarmsVal>() {
                    @Override
                    public ImplantAlarmsVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        ImplantAlarmsVal entityVal = ImplantAlarmsVal.fromByteArray(input);
                        // Bytes left after decoding are only logged and then discarded; the value
                        // decoded from the leading bytes is still returned.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return entityVal;
                    }
                });
    }
}
