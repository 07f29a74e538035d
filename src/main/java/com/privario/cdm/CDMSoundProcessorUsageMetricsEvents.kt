/*
 * Holds one sound processor's usage-metric event groups, where each of the fifteen fields is
 * optional and defaults to null. Data arrives through fromJson, which hands off to fromJsonStrict.
 * There, parseJson looks up each key and passes any nested object to that type's own fromJson.
 * toJson goes the other way: it writes every key, with nested values turned into maps.
 * writeReplace routes Java serialization through that JSON. equals, hashCode, copy and toJson must
 * all cover the same field list, so a new field has to be added to each of them and to
 * fromJsonStrict.
 */
package com.privario.cdm

import kotlin.UInt

/**
 * Every constructor parameter defaults to null, so CDMSoundProcessorUsageMetricsEvents() with no
 * arguments is a valid, empty instance. powerCycles is the only scalar field; every other field is
 * a nested metrics type with its own toJson and fromJson.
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

    // toJson uses these names, but fromJsonStrict spells the same keys as string literals.
    // Renaming a constant without changing the matching literal would make written JSON unreadable
    // by this parser.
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

    // Two instances are equal only when all fifteen fields match. Each != delegates to the nested
    // type's equals, and two nulls count as a match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing runtime classes rejects null, since other?.javaClass is then null. It also
        // rejects subclasses, which keeps equals symmetric.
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

    // Folds the fields in the same order as equals, multiplying by 31 at each step, and a null
    // field adds 0. With every field null the result stays 0. With only powerCycles = 5u, the
    // running value is 0 until that step, then 5, then 5 × 31⁴ = 4617605 after the last four
    // fields.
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

    // The map always has fifteen entries. A null field still writes its key with a null value
    // rather than leaving the key out, and nested fields are converted by their own toJson.
    // powerCycles becomes a Long so that a UInt above Int.MAX_VALUE, such as 3000000000u, stays
    // positive instead of wrapping to a negative Int.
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

    // Besides holding the serial version, this companion object is the receiver that fromJson,
    // fromJsonStrict and updateJson extend. Without it, those extensions could not be written as
    // CDMSoundProcessorUsageMetricsEvents.fromJson(...).
    companion object {
        private const val serialVersionUID = 1L
    }

    // During Java serialization the instance is swapped for a CDMSerialised that holds the raw
    // JSON text and a type name. That name is a literal rather than taken from the class, so
    // renaming the class leaves it unchanged.
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsEvents")
}

/**
 * Works like a data class copy. Each parameter defaults to the receiver's current value, so only
 * the named arguments change, and the same nested instances are passed on to the new object.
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
    // Named arguments keep each value tied to its field, so several same-typed nullable parameters
    // cannot be swapped by position.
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
 * fromJson just delegates to the strict parser.
 */
fun CDMSoundProcessorUsageMetricsEvents.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsEvents {
    return fromJsonStrict(json);
}

fun CDMSoundProcessorUsageMetricsEvents.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsEvents {
    // parseJson runs this block with the map as its context; the lookup helpers used below come
    // from that context. Each field is parsed in its own labelled run block. That way an absent
    // key can return null from that block alone, and the rest of the fields are still parsed.
    return json.parseJson {
        val slots = run slotsBlock@{
            // When the lookup gives null, return@slotsBlock sets slots to null and parsing moves
            // on. Otherwise the nested map goes to CDMSoundProcessorUsageMetricsSlots.fromJson.
            // The other object-valued fields below follow the same pattern.
            val slotsJson = tryLookupOptionalObject("slots") ?: return@slotsBlock null
            CDMSoundProcessorUsageMetricsSlots.fromJson(slotsJson)
        }
        val programChangesPerScene = run programChangesPerSceneBlock@{
            val programChangesPerSceneJson = tryLookupOptionalObject("programChangesPerScene") ?: return@programChangesPerSceneBlock null
            CDMSoundProcessorUsageMetricsProgramChangesPerScene.fromJson(programChangesPerSceneJson)
        }
        val accessoryState = run accessoryStateBlock@{
            val accessoryStateJson = tryLookupOptionalObject("accessoryState") ?: return@accessoryStateBlock null
            CDMSoundProcessorUsageMetricsAccessoryStateEvents.fromJson(accessoryStateJson)
        }
        val inputSelection = run inputSelectionBlock@{
            val inputSelectionJson = tryLookupOptionalObject("inputSelection") ?: return@inputSelectionBlock null
            CDMSoundProcessorUsageMetricsInputSelection.fromJson(inputSelectionJson)
        }
        val wirelessReconnect = run wirelessReconnectBlock@{
            val wirelessReconnectJson = tryLookupOptionalObject("wirelessReconnect") ?: return@wirelessReconnectBlock null
            CDMSoundProcessorUsageMetricsWirelessReconnect.fromJson(wirelessReconnectJson)
        }
        val bleLinkDisconnections = run bleLinkDisconnectionsBlock@{
            val bleLinkDisconnectionsJson = tryLookupOptionalObject("bleLinkDisconnections") ?: return@bleLinkDisconnectionsBlock null
            CDMSoundProcessorUsageMetricsBLELinkDisconnections.fromJson(bleLinkDisconnectionsJson)
        }
        val rfLinkQuality = run rfLinkQualityBlock@{
            val rfLinkQualityJson = tryLookupOptionalObject("rfLinkQuality") ?: return@rfLinkQualityBlock null
            CDMSoundProcessorUsageMetricsRFLinkQuality.fromJson(rfLinkQualityJson)
        }
        val alarms = run alarmsBlock@{
            val alarmsJson = tryLookupOptionalObject("alarms") ?: return@alarmsBlock null
            CDMSoundProcessorUsageMetricsAlarms.fromJson(alarmsJson)
        }
        val chargerConnections = run chargerConnectionsBlock@{
            val chargerConnectionsJson = tryLookupOptionalObject("chargerConnections") ?: return@chargerConnectionsBlock null
            CDMSoundProcessorUsageMetricsChargerConnections.fromJson(chargerConnectionsJson)
        }
        val chargingAlarms = run chargingAlarmsBlock@{
            val chargingAlarmsJson = tryLookupOptionalObject("chargingAlarms") ?: return@chargingAlarmsBlock null
            CDMSoundProcessorUsageMetricsChargingAlarms.fromJson(chargingAlarmsJson)
        }
        val powerCycles = run powerCyclesBlock@{
            // powerCycles is read with tryLookupOptionalElement rather than
            // tryLookupOptionalObject because its JSON value is a scalar, not a nested map.
            // UInt.fromJson then turns that element into the field's value.
            val powerCyclesJson = tryLookupOptionalElement("powerCycles") ?: return@powerCyclesBlock null
            UInt.fromJson(powerCyclesJson)
        }
        val voiceActivity = run voiceActivityBlock@{
            val voiceActivityJson = tryLookupOptionalObject("voiceActivity") ?: return@voiceActivityBlock null
            CDMSoundProcessorUsageMetricsVoiceActivityEvents.fromJson(voiceActivityJson)
        }
        val tapDetection = run tapDetectionBlock@{
            val tapDetectionJson = tryLookupOptionalObject("tapDetection") ?: return@tapDetectionBlock null
            CDMSoundProcessorUsageMetricsTapDetection.fromJson(tapDetectionJson)
        }
        val wakeUpReason = run wakeUpReasonBlock@{
            val wakeUpReasonJson = tryLookupOptionalObject("wakeUpReason") ?: return@wakeUpReasonBlock null
            CDMSoundProcessorUsageMetricsWakeUpReason.fromJson(wakeUpReasonJson)
        }
        val userTriggeredChanges = run userTriggeredChangesBlock@{
            val userTriggeredChangesJson = tryLookupOptionalObject("userTriggeredChanges") ?: return@userTriggeredChangesBlock null
            CDMSoundProcessorUsageMetricsUserTriggeredChanges.fromJson(userTriggeredChangesJson)
        }
        // All fifteen locals are gathered into one constructor call. That call is the block's last
        // expression, so parseJson returns it as the result.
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
 * Returns the map unchanged, whatever fromSchemaVersion is, so input from any schema version is
 * treated as already matching the current layout.
 */
fun CDMSoundProcessorUsageMetricsEvents.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json;
}
