/*
 * Turns a JSON map into a CDMBoneConductionSoundProcessor in one of two ways. The lenient path
 * hands the map to the generic CDM.fromJson and keeps the result only if it is this type. The
 * strict path checks the persisted schema, passes the map through updateJson, then reads two
 * optional enum fields.
 */
package com.privario.cdm

fun CDMBoneConductionSoundProcessor.Companion.fromJson(json: Map<String, Any?>)
        : CDMValue<CDMBoneConductionSoundProcessor> =
        CDM.fromJson(json).flatMap { entity ->
            ((entity as? CDMBoneConductionSoundProcessor)?.asCDMValue
                    ?: Unrecognised(
                            CDMUnrecognisedEntity(json),
                            IncompatibleSchema(entity.schema, SCHEMA)
                    ))
        }

fun CDMBoneConductionSoundProcessor.Companion.fromJsonStrict(json: Map<String, Any?>)
        : CDMValue<CDMBoneConductionSoundProcessor> = json.tryGetSchema().flatMap { persistedSchema ->
    val currentVersion = CDMVersion.parse(SCHEMA.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    // The owner and class must both match, and the major version may not exceed the current one,
    // so a persisted 1.x is accepted against major 1 but 2.x is not.
    val isSameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
    // Same schema with an equal or older major version can be migrated; anything else is rejected
    if (persistedVersion != null && currentVersion != null && isSameSchema && persistedVersion.major <= currentVersion.major)
        Recognised(updateJson(json, persistedVersion))
    else
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
}.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {
    CDMBoneConductionSoundProcessor(
        soundProcessorFamily = tryLookupOptionalElement("soundProcessorFamily")?.let { CDMBoneConductionSoundProcessorFamily.fromJson(it) },
        soundProcessorType = tryLookupOptionalElement("soundProcessorType")?.let { CDMBoneConductionSoundProcessorType.fromJson(it) }
    )
} }

/**
 * Every accepted version comes back unchanged, so no migration is applied.
 */
internal fun CDMBoneConductionSoundProcessor.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

/**
 * Each parameter defaults to this instance's value, so callers pass only what changes.
 */
fun CDMBoneConductionSoundProcessor.copy(
        soundProcessorFamily: CDMEnumValue<out CDMBoneConductionSoundProcessorFamily>? = this.soundProcessorFamily,
        soundProcessorType: CDMEnumValue<out CDMBoneConductionSoundProcessorType>? = this.soundProcessorType
        ) : CDMBoneConductionSoundProcessor = CDMBoneConductionSoundProcessor(
    soundProcessorFamily = soundProcessorFamily,
    soundProcessorType = soundProcessorType
)
