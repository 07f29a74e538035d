/*
 * Builds, for one client connection, the full set of Status attribute objects and hands them out,
 * and lists the entity descriptions that belong to the Status entity. The constructor creates
 * every attribute once from the same client and keeps them in final fields, so each getter returns
 * the same shared instance for the life of this object. The clear-alarm operation works
 * differently: a new operation object is built from the stored client on every call. The static
 * description list can be read without creating an instance.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.StatusAcknowledgeableAlarmsAttr;
import com.privario.spapi.attr.StatusAlarm1Attr;
import com.privario.spapi.attr.StatusAlarm2Attr;
import com.privario.spapi.attr.StatusAudioInputsAttr;
import com.privario.spapi.attr.StatusBatteryAttr;
import com.privario.spapi.attr.StatusBatteryChargeAttr;
import com.privario.spapi.attr.StatusBatteryChargingStatusAttr;
import com.privario.spapi.attr.StatusBatteryHealthStatusAttr;
import com.privario.spapi.attr.StatusBatteryTimeRemainingAttr;
import com.privario.spapi.attr.StatusBatteryTypeAttr;
import com.privario.spapi.attr.StatusBatteryVoltageAttr;
import com.privario.spapi.attr.StatusClassifierAttr;
import com.privario.spapi.attr.StatusCoilAttr;
import com.privario.spapi.attr.StatusCurrentAudioInputActiveAttr;
import com.privario.spapi.attr.StatusImplantAlarmsAttr;
import com.privario.spapi.attr.StatusImplantAttr;
import com.privario.spapi.attr.StatusLocusAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.StatusClearAcknowledgeableAlarmOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Interface for interacting with the "Status" entity.
 */
public class StatusIface extends SpapiInterface {

    /**
     * Passed to Spapi.createUuid to derive the UUID below, and stored as the id in
     * ENTITY_DESCRIPTION, so the two always agree.
     */
    public static final int ENTITY_ID = 0xBFC3;
    public static final String ENTITY_NAME = "StatusIface";
    /**
     * Static fields are initialized in textual order, and ENTITY_DESCRIPTION reads this field, so
     * it must stay declared above the description or the description would be built with a null
     * UUID.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String SPAPI_ENTITY_NAME = "Status";

    /** The entity description for the Status Iface entity. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            new SecurityMaskVal(0x0L),
            /*isMultiInstance=*/false,
            com.privario.spapi.iface.StatusIface.class,
            null,                    // No reset operation;
            null,                         // No list attribute;
            null);               // No list of attributes.

    /**
     * Kept after construction only so that clearAcknowledgeableAlarm can build a fresh operation
     * on each call; the attributes receive the client once, in the constructor.
     */
    private final SpapiClient mClient;

    /**
     * Each attribute field is final and is set exactly once in the constructor, so callers share
     * one instance per attribute for each StatusIface.
     */
    private final StatusCurrentAudioInputActiveAttr mCurrentAudioInputActive;

    private final StatusAudioInputsAttr mAudioInputs;

    private final StatusAlarm1Attr mAlarm1;

    private final StatusAlarm2Attr mAlarm2;

    private final StatusAcknowledgeableAlarmsAttr mAcknowledgeableAlarms;

    private final StatusImplantAlarmsAttr mImplantAlarms;

    private final StatusBatteryAttr mBattery;

    private final StatusBatteryVoltageAttr mBatteryVoltage;

    private final StatusBatteryChargeAttr mBatteryCharge;

    private final StatusBatteryTimeRemainingAttr mBatteryTimeRemaining;

    private final StatusBatteryChargingStatusAttr mBatteryChargingStatus;

    private final StatusBatteryHealthStatusAttr mBatteryHealthStatus;

    private final StatusCoilAttr mCoil;

    private final StatusImplantAttr mImplant;

    private final StatusBatteryTypeAttr mBatteryType;

    private final StatusClassifierAttr mClassifier;

    private final StatusLocusAttr mLocus;

    /**
     * All 17 attributes are built from the same client passed in here, so they all talk through
     * one connection; the client is stored and handed on as given, with no check of its own.
     */
    public StatusIface(@NonNull SpapiClient client) {
        super();
        mClient = client;
        // Construction order matches the field order and the order of getEntityDescriptions;
        // keeping the three in step makes it easy to see that no attribute is missing from either
        // place.
        mCurrentAudioInputActive = new StatusCurrentAudioInputActiveAttr(client);
        mAudioInputs = new StatusAudioInputsAttr(client);
        mAlarm1 = new StatusAlarm1Attr(client);
        mAlarm2 = new StatusAlarm2Attr(client);
        mAcknowledgeableAlarms = new StatusAcknowledgeableAlarmsAttr(client);
        mImplantAlarms = new StatusImplantAlarmsAttr(client);
        mBattery = new StatusBatteryAttr(client);
        mBatteryVoltage = new StatusBatteryVoltageAttr(client);
        mBatteryCharge = new StatusBatteryChargeAttr(client);
        mBatteryTimeRemaining = new StatusBatteryTimeRemainingAttr(client);
        mBatteryChargingStatus = new StatusBatteryChargingStatusAttr(client);
        mBatteryHealthStatus = new StatusBatteryHealthStatusAttr(client);
        mCoil = new StatusCoilAttr(client);
        mImplant = new StatusImplantAttr(client);
        mBatteryType = new StatusBatteryTypeAttr(client);
        mClassifier = new StatusClassifierAttr(client);
        mLocus = new StatusLocusAttr(client);
    }

    /**
     * Get the list of entity descriptions for all SPAPI entities related to the Status entity.
     *
     * @return the list of entity descriptions for all SPAPI entities related to the Status entity.
     */
    @NonNull
    public static List<EntityDescription> getEntityDescriptions() {
        // A new list is built on every call, so a caller may add to or sort its copy without
        // changing what other callers get.
        List<EntityDescription> entities = new ArrayList<>();

        // Attribute descriptions come first, in field order, and the single operation description
        // is added last.
        entities.add(StatusCurrentAudioInputActiveAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusAudioInputsAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusAlarm1Attr.
                ENTITY_DESCRIPTION);
        entities.add(StatusAlarm2Attr.
                ENTITY_DESCRIPTION);
        entities.add(StatusAcknowledgeableAlarmsAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusImplantAlarmsAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryVoltageAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryChargeAttr.
                ENTITY_DESCRIPTION);
        // The battery-related descriptions sit together here, but the battery type entry is added
        // further down, following its field's position rather than grouping by subject.
        entities.add(StatusBatteryTimeRemainingAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryChargingStatusAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryHealthStatusAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusCoilAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusImplantAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusBatteryTypeAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusClassifierAttr.
                ENTITY_DESCRIPTION);
        entities.add(StatusLocusAttr.
                ENTITY_DESCRIPTION);
        // This is the only operation owned by the Status entity; it is matched by
        // clearAcknowledgeableAlarm below.
        entities.add(StatusClearAcknowledgeableAlarmOp.
                ENTITY_DESCRIPTION);

        // Holds 18 entries: 17 attributes plus one operation.
        return entities;
    }

    /** @return a new Clear Acknowledgeable Alarm operation. */
    @NonNull
    public StatusClearAcknowledgeableAlarmOp clearAcknowledgeableAlarm() {
        // Unlike the attribute getters, this builds a new operation object on every call, so state
        // held by one operation is not shared with the next.
        return new StatusClearAcknowledgeableAlarmOp(mClient);
    }

    /** @return the Acknowledgeable Alarms Attr */
    @NonNull
    public StatusAcknowledgeableAlarmsAttr getAcknowledgeableAlarms() {
        // Returns the instance created in the constructor, so repeated calls give the same object.
        return mAcknowledgeableAlarms;
    }

    /** @return the Alarm 1 Attr */
    @NonNull
    public StatusAlarm1Attr getAlarm1() {
        return mAlarm1;
    }

    /** @return the Alarm 2 Attr */
    @NonNull
    public StatusAlarm2Attr getAlarm2() {
        return mAlarm2;
    }

    /** @return the Audio Inputs Attr */
    @NonNull
    public StatusAudioInputsAttr getAudioInputs() {
        return mAudioInputs;
    }

    /** @return the Battery Attr */
    @NonNull
    public StatusBatteryAttr getBattery() {
        // The general battery attribute is distinct from the voltage, charge, time-remaining,
        // charging-status, health-status and type attributes, each of which has its own object and
        // getter.
        return mBattery;
    }

    /** @return the Battery Charge Attr */
    @NonNull
    public StatusBatteryChargeAttr getBatteryCharge() {
        return mBatteryCharge;
    }

    /** @return the Battery Charging Status Attr */
    @NonNull
    public StatusBatteryChargingStatusAttr getBatteryChargingStatus() {
        return mBatteryChargingStatus;
    }

    /** @return the Battery Health Status Attr */
    @NonNull
    public StatusBatteryHealthStatusAttr getBatteryHealthStatus() {
        return mBatteryHealthStatus;
    }

    /** @return the Battery Time Remaining Attr */
    @NonNull
    public StatusBatteryTimeRemainingAttr getBatteryTimeRemaining() {
        return mBatteryTimeRemaining;
    }

    /** @return the Battery Type Attr */
    @NonNull
    public StatusBatteryTypeAttr getBatteryType() {
        return mBatteryType;
    }

    /** @return the Battery Voltage Attr */
    @NonNull
    public StatusBatteryVoltageAttr getBatteryVoltage() {
        // Same shared instance each call, like the other attribute getters.
        return mBatteryVoltage;
    }

    /** @return the Classifier Attr */
    @NonNull
    public StatusClassifierAttr getClassifier() {
        return mClassifier;
    }

    /** @return the Coil Attr */
    @NonNull
    public StatusCoilAttr getCoil() {
        return mCoil;
    }

    /** @return the Current Audio Input Active Attr */
    @NonNull
    public StatusCurrentAudioInputActiveAttr getCurrentAudioInputActive() {
        // The attribute for the currently active input is separate from the one returned by
        // getAudioInputs, and each has its own instance.
        return mCurrentAudioInputActive;
    }

    /** @return the Implant Attr */
    @NonNull
    public StatusImplantAttr getImplant() {
        return mImplant;
    }

    /** @return the Implant Alarms Attr */
    @NonNull
    public StatusImplantAlarmsAttr getImplantAlarms() {
        // Separate from getAlarm1, getAlarm2 and getAcknowledgeableAlarms; each alarm attribute
        // has its own object.
        return mImplantAlarms;
    }

    /** @return the Locus Attr */
    @NonNull
    public StatusLocusAttr getLocus() {
        // Last of the getters; like the others, it returns the object created in the constructor
        // and never builds a new one.
        return mLocus;
    }

}
