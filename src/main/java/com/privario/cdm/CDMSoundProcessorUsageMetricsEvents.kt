package com.privario.cdm

import kotlin.UInt

/**
 * All members are optional and default to null, so an instance with no arguments is valid and
 * serializes to a map of fifteen null values.
 */
class CDMSoundProcessorUsageMetricsEvents(val slots: CDMSoundProcessorUsageMetricsSlots? = null,
                                          val programChangesPerScene: CDMSoundProcessorUsageMetricsProgramChangesPerScene? = null,
                                          val accessoryState: CDMSoundProcessorUsageMetricsAccessoryStateEvents? = null,
                                          val inputSelection: CDMSoundProcessorUsageMetricsInputSelection? = null,
                                          val wirelessReconnect: CDMSoundProcessorUsageMetricsWirelessReconnect? = null,
                                          val bleLinkDisconnections: CDMSoundProcessorUsageMetricsBLELinkDisconnections? = null,
                                          val rfLinkQuality: CDMSoundProcessorUsageMetricsRFLinkQuality? = null,
                                          val alarms: CDMSoundProcessorUsageMetricsAlarms? = null,
                                          val chargerConnections: CDMSoundProcessorUsageMetricsChargerConnections? = null,
                                          val chargingAlarms: CDMSoundProcessorUsageMetricsChargingAlarms? = null,
                                          val powerCycles: UInt? = null,
                                          val voiceActivity: CDMSoundProcessorUsageMetricsVoiceActivityEvents? = null,
                                          val tapDetection: CDMSoundProcessorUsageMetricsTapDetection? = null,
                                          val wakeUpReason: CDMSoundProcessorUsageMetricsWakeUpReason? = null,
                                          val userTriggeredChanges: CDMSoundProcessorUsageMetricsUserTriggeredChanges? = null) : CDMEntity() {

    // These strings are the JSON field names written by toJson(); renaming one changes the
    // serialized form that stored or transmitted data depends on.
    object Key {
        const val SLOTS = "slots"
        const val PROGRAM_CHANGES_PER_SCENE = "programChangesPerScene"
        const val ACCESSORY_STATE = "accessoryState"
        const val INPUT_SELECTION = "inputSelection"
        const val WIRELESS_RECONNECT = "wirelessReconnect"
        const val BLE_LINK_DISCONNECTIONS = "bleLinkDisconnections"
        const val RF_LINK_QUALITY = "rfLinkQuality"
        const val ALARMS = "alarms"
        const val CHARGER_CONNECTIONS = "chargerConnections"
        const val CHARGING_ALARMS = "chargingAlarms"
        const val POWER_CYCLES = "powerCycles"
        const val VOICE_ACTIVITY = "voiceActivity"
        const val TAP_DETECTION = "tapDetection"
        const val WAKE_UP_REASON = "wakeUpReason"
        const val USER_TRIGGERED_CHANGES = "userTriggeredChanges"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing runtime classes rather than using "is" keeps equality symmetric, so a subclass
        // instance never equals an instance of this class.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsEvents

        if (slots != other.slots) return false
        if (programChangesPerScene != other.programChangesPerScene) return false
        if (accessoryState != other.accessoryState) return false
        if (inputSelection != other.inputSelection) return false
        if (wirelessReconnect != other.wirelessReconnect) return false
        if (bleLinkDisconnections != other.bleLinkDisconnections) return false
        if (rfLinkQuality != other.rfLinkQuality) return false
        if (alarms != other.alarms) return false
        if (chargerConnections != other.chargerConnections) return false
        if (chargingAlarms != other.chargingAlarms) return false
        if (powerCycles != other.powerCycles) return false
        if (voiceActivity != other.voiceActivity) return false
        if (tapDetection != other.tapDetection) return false
        if (wakeUpReason != other.wakeUpReason) return false
        if (userTriggeredChanges != other.userTriggeredChanges) return false

        return true
    }

    // Each nullable member counts as 0 when null, matching equals, where two nulls compare equal.
    // Any member added to equals must also be folded in here, or equal objects could hash
    // differently.
    override fun hashCode(): Int {
        var result = slots?.hashCode() ?: 0
        result = 31 * result + (programChangesPerScene?.hashCode() ?: 0)
        result = 31 * result + (accessoryState?.hashCode() ?: 0)
        result = 31 * result + (inputSelection?.hashCode() ?: 0)
        result = 31 * result + (wirelessReconnect?.hashCode() ?: 0)
        result = 31 * result + (bleLinkDisconnections?.hashCode() ?: 0)
        result = 31 * result + (rfLinkQuality?.hashCode() ?: 0)
        result = 31 * result + (alarms?.hashCode() ?: 0)
        result = 31 * result + (chargerConnections?.hashCode() ?: 0)
        result = 31 * result + (chargingAlarms?.hashCode() ?: 0)
        result = 31 * result + (powerCycles?.hashCode() ?: 0)
        result = 31 * result + (voiceActivity?.hashCode() ?: 0)
        result = 31 * result + (tapDetection?.hashCode() ?: 0)
        result = 31 * result + (wakeUpReason?.hashCode() ?: 0)
        result = 31 * result + (userTriggeredChanges?.hashCode() ?: 0)
        return result
    }

    // Every key is always present in the returned map; a null member maps to a null value rather
    // than being left out, so readers of this map must accept null values for all fifteen keys.
    override fun toJson(): Map<String, Any?> =
            mutableMapOf<String, Any?>(
                    Key.SLOTS to slots?.toJson(),
                    Key.PROGRAM_CHANGES_PER_SCENE to programChangesPerScene?.toJson(),
                    Key.ACCESSORY_STATE to accessoryState?.toJson(),
                    Key.INPUT_SELECTION to inputSelection?.toJson(),
                    Key.WIRELESS_RECONNECT to wirelessReconnect?.toJson(),
                    Key.BLE_LINK_DISCONNECTIONS to bleLinkDisconnections?.toJson(),
                    Key.RF_LINK_QUALITY to rfLinkQuality?.toJson(),
                    Key.ALARMS to alarms?.toJson(),
                    Key.CHARGER_CONNECTIONS to chargerConnections?.toJson(),
                    Key.CHARGING_ALARMS to chargingAlarms?.toJson(),
                    Key.POWER_CYCLES to powerCycles?.toLong(),
                    Key.VOICE_ACTIVITY to voiceActivity?.toJson(),
                    Key.TAP_DETECTION to tapDetection?.toJson(),
                    Key.WAKE_UP_REASON to wakeUpReason?.toJson(),
                    Key.USER_TRIGGERED_CHANGES to userTriggeredChanges?.toJson())

    // Holds the serialVersionUID for Java serialization; changing it stops data written under the
    // old value from being read back.
    companion object {
        private const val serialVersionUID = 1L
    }

    // Java serialization writes this CDMSerialised holder in place of the object, carrying the
    // JSON text of toJson() and the type name; a member that toJson() leaves out will not survive
    // a serialize round trip.
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsEvents")
}

/**
 * Every parameter defaults to the receiver's current value, so callers name only the fields they
 * change. Passing null explicitly clears a field, because all fields are nullable.
 */
fun CDMSoundProcessorUsageMetricsEvents.copy(
    slots: CDMSoundProcessorUsageMetricsSlots? = this.slots,
    programChangesPerScene: CDMSoundProcessorUsageMetricsProgramChangesPerScene? = this.programChangesPerScene,
    accessoryState: CDMSoundProcessorUsageMetricsAccessoryStateEvents? = this.accessoryState,
    inputSelection: CDMSoundProcessorUsageMetricsInputSelection? = this.inputSelection,
    wirelessReconnect: CDMSoundProcessorUsageMetricsWirelessReconnect? = this.wirelessReconnect,
    bleLinkDisconnections: CDMSoundProcessorUsageMetricsBLELinkDisconnections? = this.bleLinkDisconnections,
    rfLinkQuality: CDMSoundProcessorUsageMetricsRFLinkQuality? = this.rfLinkQuality,
    alarms: CDMSoundProcessorUsageMetricsAlarms? = this.alarms,
    chargerConnections: CDMSoundProcessorUsageMetricsChargerConnections? = this.chargerConnections,
    chargingAlarms: CDMSoundProcessorUsageMetricsChargingAlarms? = this.chargingAlarms,
    powerCycles: UInt? = this.powerCycles,
    voiceActivity: CDMSoundProcessorUsageMetricsVoiceActivityEvents? = this.voiceActivity,
    tapDetection: CDMSoundProcessorUsageMetricsTapDetection? = this.tapDetection,
    wakeUpReason: CDMSoundProcessorUsageMetricsWakeUpReason? = this.wakeUpReason,
    userTriggeredChanges: CDMSoundProcessorUsageMetricsUserTriggeredChanges? = this.userTriggeredChanges
): CDMSoundProcessorUsageMetricsEvents {
    // Nested field objects are passed by reference, so the copy shares them with the receiver.
    return CDMSoundProcessorUsageMetricsEvents(
        slots = slots,
        programChangesPerScene = programChangesPerScene,
        accessoryState = accessoryState,
        inputSelection = inputSelection,
        wirelessReconnect = wirelessReconnect,
        bleLinkDisconnections = bleLinkDisconnections,
        rfLinkQuality = rfLinkQuality,
        alarms = alarms,
        chargerConnections = chargerConnections,
        chargingAlarms = chargingAlarms,
        powerCycles = powerCycles,
        voiceActivity = voiceActivity,
        tapDetection = tapDetection,
        wakeUpReason = wakeUpReason,
        userTriggeredChanges = userTriggeredChanges
    );
}

/**
 * The lenient entry point delegates to fromJsonStrict, so both accept and reject exactly the same
 * input.
 */
fun CDMSoundProcessorUsageMetricsEvents.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsEvents {
    return fromJsonStrict(json);
}

fun CDMSoundProcessorUsageMetricsEvents.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsEvents {
    // Each field is read on its own, and a field absent from the map becomes null rather than
    // failing the parse. The constructor runs only after all fifteen lookups have returned.
    return json.parseJson {
        val slots = run valueBlock1@{
            // A missing key leaves the field null. A present object is handed to the nested type's
            // fromJson, so any error there comes from that parser.
            val value1 = tryLookupOptionalObject("slots") ?: return@valueBlock1 null
            CDMSoundProcessorUsageMetricsSlots.fromJson(value1)
        }
        val programChangesPerScene = run valueBlock2@{
            val value2 = tryLookupOptionalObject("programChangesPerScene") ?: return@valueBlock2 null
            CDMSoundProcessorUsageMetricsProgramChangesPerScene.fromJson(value2)
        }
        val accessoryState = run valueBlock3@{
            val value3 = tryLookupOptionalObject("accessoryState") ?: return@valueBlock3 null
            CDMSoundProcessorUsageMetricsAccessoryStateEvents.fromJson(value3)
        }
        val inputSelection = run valueBlock4@{
            val value4 = tryLookupOptionalObject("inputSelection") ?: return@valueBlock4 null
            CDMSoundProcessorUsageMetricsInputSelection.fromJson(value4)
        }
        val wirelessReconnect = run valueBlock5@{
            val value5 = tryLookupOptionalObject("wirelessReconnect") ?: return@valueBlock5 null
            CDMSoundProcessorUsageMetricsWirelessReconnect.fromJson(value5)
        }
        val bleLinkDisconnections = run valueBlock6@{
            val value6 = tryLookupOptionalObject("bleLinkDisconnections") ?: return@valueBlock6 null
            CDMSoundProcessorUsageMetricsBLELinkDisconnections.fromJson(value6)
        }
        val rfLinkQuality = run valueBlock7@{
            val value7 = tryLookupOptionalObject("rfLinkQuality") ?: return@valueBlock7 null
            CDMSoundProcessorUsageMetricsRFLinkQuality.fromJson(value7)
        }
        val alarms = run valueBlock8@{
            val value8 = tryLookupOptionalObject("alarms") ?: return@valueBlock8 null
            CDMSoundProcessorUsageMetricsAlarms.fromJson(value8)
        }
        val chargerConnections = run valueBlock9@{
            val value9 = tryLookupOptionalObject("chargerConnections") ?: return@valueBlock9 null
            CDMSoundProcessorUsageMetricsChargerConnections.fromJson(value9)
        }
        val chargingAlarms = run valueBlock10@{
            val value10 = tryLookupOptionalObject("chargingAlarms") ?: return@valueBlock10 null
            CDMSoundProcessorUsageMetricsChargingAlarms.fromJson(value10)
        }
        val powerCycles = run valueBlock11@{
            // powerCycles is the only field read with tryLookupOptionalElement instead of
            // tryLookupOptionalObject, because its value is a scalar converted by UInt.fromJson
            // rather than a nested object.
            val value11 = tryLookupOptionalElement("powerCycles") ?: return@valueBlock11 null
            UInt.fromJson(value11)
        }
        val voiceActivity = run valueBlock12@{
            val value12 = tryLookupOptionalObject("voiceActivity") ?: return@valueBlock12 null
            CDMSoundProcessorUsageMetricsVoiceActivityEvents.fromJson(value12)
        }
        val tapDetection = run valueBlock13@{
            val value13 = tryLookupOptionalObject("tapDetection") ?: return@valueBlock13 null
            CDMSoundProcessorUsageMetricsTapDetection.fromJson(value13)
        }
        val wakeUpReason = run valueBlock14@{
            val value14 = tryLookupOptionalObject("wakeUpReason") ?: return@valueBlock14 null
            CDMSoundProcessorUsageMetricsWakeUpReason.fromJson(value14)
        }
        val userTriggeredChanges = run valueBlock15@{
            val value15 = tryLookupOptionalObject("userTriggeredChanges") ?: return@valueBlock15 null
            CDMSoundProcessorUsageMetricsUserTriggeredChanges.fromJson(value15)
        }
        // Arguments are passed by name, so the order here need not match the constructor's
        // parameter order.
        CDMSoundProcessorUsageMetricsEvents(
            slots = slots,
            programChangesPerScene = programChangesPerScene,
            accessoryState = accessoryState,
            inputSelection = inputSelection,
            wirelessReconnect = wirelessReconnect,
            bleLinkDisconnections = bleLinkDisconnections,
            rfLinkQuality = rfLinkQuality,
            alarms = alarms,
            chargerConnections = chargerConnections,
            chargingAlarms = chargingAlarms,
            powerCycles = powerCycles,
            voiceActivity = voiceActivity,
            tapDetection = tapDetection,
            wakeUpReason = wakeUpReason,
            userTriggeredChanges = userTriggeredChanges
        )
    }
}

/**
 * No field of this type is renamed or reshaped between schema versions here, so the map is
 * returned unchanged whatever fromSchemaVersion is.
 */
fun CDMSoundProcessorUsageMetricsEvents.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json;
}
