/*
 * Gives CDMFrequencyBand a copy helper and two JSON readers. fromJson narrows whatever the generic
 * CDM.fromJson decoder yields, while fromJsonStrict checks the stored schema against SCHEMA
 * version 1.0 before reading upper_Hz and lower_Hz as Ints.
 */
package com.privario.cdm

/**
 * The result is always a plain CDMFrequencyBand, even when this is called on a subclass instance.
 */
fun CDMFrequencyBand.copy(upper_Hz: Int? = this.upper_Hz, lower_Hz: Int? = this.lower_Hz): CDMFrequencyBand =
  CDMFrequencyBand(upper_Hz, lower_Hz)

fun CDMFrequencyBand.Companion.fromJson(json: kotlin.collections.Map<String, Any>): CDMValue<CDMFrequencyBand> {
    val baseEntity = CDM.fromJson(json)

    return baseEntity.flatMap { baseEntity ->
        (baseEntity as? CDMFrequencyBand)?.asCDMValue
                ?: Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(baseEntity.schema, CDMFrequencyBand.SCHEMA)
                )
    }
}

fun CDMFrequencyBand.Companion.fromJsonStrict(json: kotlin.collections.Map<String, Any>): CDMValue<CDMFrequencyBand> {
    return json.tryGetSchema()
            .flatMap { persistedSchema ->
                val schema = CDMFrequencyBand.SCHEMA
                val schemaVersion = CDMVersion.parse(schema.version)
                val persistedVersion = CDMVersion.parse(persistedSchema.version)
                val incompatibleValue = Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))

                when {
                    persistedVersion == null -> incompatibleValue
                    schemaVersion == null -> incompatibleValue
                    persistedSchema.schema != schema.schema -> incompatibleValue
                    persistedSchema.`class` != schema.`class` -> incompatibleValue
                    // With SCHEMA at 1.0, a stored schema with major 2 or above is rejected. A 1.x
                    // or 0.x version with a matching schema and class is accepted and passes
                    // through updateJson unchanged.
                    persistedVersion.major > schemaVersion.major -> incompatibleValue
                    else -> Recognised(updateJson(json, persistedVersion))
                }
            }
            .flatMap { compatibleJson ->
                compatibleJson.parseJsonCdmValue {
                    // An absent key gives null, not the constructor's default of 0, so a missing
                    // bound stays null and toJson writes it back as a null entry.
                    CDMFrequencyBand(
                            tryLookupOptionalElement("upper_Hz")?.let { Int.fromJson(it) },
                            tryLookupOptionalElement("lower_Hz")?.let { Int.fromJson(it) }
                    )
                }
            }
}

// No schema migrations exist; the JSON is returned unchanged.
@Suppress("UNUSED_PARAMETER")
internal fun CDMFrequencyBand.Companion.updateJson(json: kotlin.collections.Map<String, Any>, fromSchemaVersion:
    CDMVersion): kotlin.collections.Map<String,
    Any> {
    return json
}
