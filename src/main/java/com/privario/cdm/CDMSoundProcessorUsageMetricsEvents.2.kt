package com.privario.cdm

import kotlin.UInt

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
