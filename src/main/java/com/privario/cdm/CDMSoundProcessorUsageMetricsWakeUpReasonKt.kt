/*
 * Extension functions copy, parse and migrate CDMSoundProcessorUsageMetricsWakeUpReason. copy
 * rebuilds an instance with chosen fields replaced. fromJson reads through fromJsonStrict, and
 * updateJson hands back its input unchanged.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so copy(reboot = 3u) keeps the other
 * four counts and replaces only reboot.
 */
fun CDMSoundProcessorUsageMetricsWakeUpReason.copy(
    pickUp: UInt? = this.pickUp,
    pickUpWithNoCoilOn: UInt? = this.pickUpWithNoCoilOn,
    primaryUserInteraction: UInt? = this.primaryUserInteraction,
    chargerConnection: UInt? = this.chargerConnection,
    reboot: UInt? = this.reboot
): CDMSoundProcessorUsageMetricsWakeUpReason =
    CDMSoundProcessorUsageMetricsWakeUpReason(pickUp, pickUpWithNoCoilOn, primaryUserInteraction,
        chargerConnection, reboot)

fun CDMSoundProcessorUsageMetricsWakeUpReason.Companion.fromJson(
    json: Map<String, Any>) =
    fromJsonStrict(json)

/**
 * Each key is looked up as optional. An absent key gives a null field, and a present one is
 * converted by UInt.fromJson in constructor-argument order.
 */
fun CDMSoundProcessorUsageMetricsWakeUpReason.Companion.fromJsonStrict(
    json: Map<String, Any>) = json.parseJson {
    CDMSoundProcessorUsageMetricsWakeUpReason(
        tryLookupOptionalElement(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PICK_UP)?.let { UInt.fromJson(it) },
        tryLookupOptionalElement(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PICK_UP_WITH_NO_COIL_ON)?.let { UInt.fromJson(it) },
        tryLookupOptionalElement(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PRIMARY_USER_INTERACTION)?.let { UInt.fromJson(it) },
        tryLookupOptionalElement(CDMSoundProcessorUsageMetricsWakeUpReason.Key.CHARGER_CONNECTION)?.let { UInt.fromJson(it) },
        tryLookupOptionalElement(CDMSoundProcessorUsageMetricsWakeUpReason.Key.REBOOT)?.let { UInt.fromJson(it) }
    )
}

/**
 * The same map is returned for every fromSchemaVersion, so this type has no field renames or
 * conversions between schema versions.
 */
fun CDMSoundProcessorUsageMetricsWakeUpReason.Companion.updateJson(
    json: Map<String, Any>,
    @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion
): Map<String, Any> = json
