package com.privario.cdm

/**
 * Copy the object and set any properties that are required.
 */
fun CDMRemoteCareVersionRequirement.copy(
    minAppVersion: CDMValue<out CDMSemanticVersion>? = this.minAppVersion,
    refMinSoundProcessorFirmwareVersion: CDMRootIdentifier<out CDMFirmware>? = this.refMinSoundProcessorFirmwareVersion
): CDMRemoteCareVersionRequirement {
    // Passing null for a parameter clears that field; leaving it out keeps the current value.
    return CDMRemoteCareVersionRequirement(minAppVersion, refMinSoundProcessorFirmwareVersion)
}

/**
 * Create a new object from a JSON map.
 */
fun CDMRemoteCareVersionRequirement.Companion.fromJson(json: Map<String, Any?>): CDMRemoteCareVersionRequirement = fromJsonStrict(json)

/**
 * Create a new object from a JSON map, requiring that it conform to the current schema.
 */
fun CDMRemoteCareVersionRequirement.Companion.fromJsonStrict(json: Map<String, Any?>): CDMRemoteCareVersionRequirement {
    // Both fields are optional, so a map missing either key still parses; the absent field becomes
    // null rather than failing.
    return json.parseJson {
        CDMRemoteCareVersionRequirement(
                minAppVersion = tryLookupOptionalObject("minAppVersion")
                        ?.let(CDMSemanticVersion.Companion::fromJson),
                refMinSoundProcessorFirmwareVersion = tryLookupOptionalElement("ref_MinSoundProcessorFirmwareVersion")
                        ?.let { CDMRootIdentifier.fromJson<CDMFirmware>(it) }
        )
    }
}

/**
 * Update the JSON for the entity based on the [fromSchemaVersion].
 * The JSON is 'mutable' for performance reasons however it must not be modified by the function. A mutable map will be returned.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CDMRemoteCareVersionRequirement.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): CDMJsonObject = json
