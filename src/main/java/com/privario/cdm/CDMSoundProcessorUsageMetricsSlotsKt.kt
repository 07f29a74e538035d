/*
 * Builds slot containers outside the class. copy makes a new instance with the chosen slots
 * replaced. fromJson hands the map to fromJsonStrict, which reads each of the four Key entries as
 * an optional object and parses it into slot events. updateJson returns its input unchanged for
 * any schema version.
 */
package com.privario.cdm

/**
 * Create a copy of the instance with optional overrides.
 */
fun CDMSoundProcessorUsageMetricsSlots.copy(
    slot1: CDMSoundProcessorUsageMetricsSlotEvents? = this.slot1,
    slot2: CDMSoundProcessorUsageMetricsSlotEvents? = this.slot2,
    slot3: CDMSoundProcessorUsageMetricsSlotEvents? = this.slot3,
    slot4: CDMSoundProcessorUsageMetricsSlotEvents? = this.slot4
): CDMSoundProcessorUsageMetricsSlots {
    // This always builds the base class, so copying a subclass instance loses the subclass type.
    // Passing an explicit null clears that slot instead of keeping its current value.
    return CDMSoundProcessorUsageMetricsSlots(
        slot1 = slot1,
        slot2 = slot2,
        slot3 = slot3,
        slot4 = slot4
    )
}

/**
 * Create the instance from the JSON object.
 */
fun CDMSoundProcessorUsageMetricsSlots.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSlots {
    // fromJson adds no checks of its own; all reading and parsing happens in fromJsonStrict.
    return fromJsonStrict(json)
}

/**
 * Create an instance with strict validation.
 */
internal fun CDMSoundProcessorUsageMetricsSlots.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSlots {
    return json.parseJson {
        // A missing key gives a null slot, and each present object is parsed by the slot events'
        // own fromJson. Keys other than the four in Key are not read.
        CDMSoundProcessorUsageMetricsSlots(
            slot1 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlots.Key.SLOT1)?.let { CDMSoundProcessorUsageMetricsSlotEvents.fromJson(it) },
            slot2 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlots.Key.SLOT2)?.let { CDMSoundProcessorUsageMetricsSlotEvents.fromJson(it) },
            slot3 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlots.Key.SLOT3)?.let { CDMSoundProcessorUsageMetricsSlotEvents.fromJson(it) },
            slot4 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlots.Key.SLOT4)?.let { CDMSoundProcessorUsageMetricsSlotEvents.fromJson(it) }
        )
    }
}

/**
 * Update json versions.
 */
internal fun CDMSoundProcessorUsageMetricsSlots.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Nothing to do here yet.
    return json
}
