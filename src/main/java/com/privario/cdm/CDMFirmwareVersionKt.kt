/*
 * Builds CDMFirmwareVersion values from JSON maps in two ways, and copies them with chosen fields
 * changed. fromJson hands the map to the generic CDM.fromJson decoder and then narrows the result.
 * fromJsonStrict checks the persisted schema itself, passes compatible JSON through updateJson,
 * and then reads the seven fields by key. Both return a CDMValue, so a mismatch comes back as
 * Unrecognised carrying the original json.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so only the named arguments change, and
 * a new instance is built from them.
 */
fun CDMFirmwareVersion.copy(productPlatform: kotlin.UByte? = this.productPlatform, hardwarePlatform: kotlin.String? =
    this.hardwarePlatform, releaseRevision: kotlin.UByte? = this.releaseRevision,
    majorRevision: kotlin.UByte? = this.majorRevision, minorRevision: kotlin.UByte? = this.minorRevision,
    buildType: kotlin.String? = this.buildType, buildInfo: kotlin.String? = this.buildInfo): CDMFirmwareVersion =
  CDMFirmwareVersion(productPlatform, hardwarePlatform, releaseRevision, majorRevision, minorRevision, buildType,
      buildInfo)
fun CDMFirmwareVersion.Companion.fromJson(json: kotlin.collections.Map<String, Any>): CDMValue<CDMFirmwareVersion> {
    val baseEntity = CDM.fromJson(json)

    // If the generic decoder produced a different entity type, the safe cast yields null and the
    // result is Unrecognised, pairing that entity's schema with the firmware version schema.
    return baseEntity.flatMap { baseEntity ->
        (baseEntity as? CDMFirmwareVersion)?.asCDMValue
                ?: Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(baseEntity.schema, CDMFirmwareVersion.SCHEMA)
                )
    }
}

fun CDMFirmwareVersion.Companion.fromJsonStrict(json: kotlin.collections.Map<String, Any>): CDMValue<CDMFirmwareVersion> {
    return json.tryGetSchema()
            .flatMap { persistedSchema ->
                val schema = CDMFirmwareVersion.SCHEMA
                val schemaVersion = CDMVersion.parse(schema.version)
                val persistedVersion = CDMVersion.parse(persistedSchema.version)
                val incompatibleValue = Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))

                // Rejects the map when either version fails to parse, when the schema name or
                // class differs, or when the persisted major is higher. For example, a persisted
                // major of 2 against a schema major of 1 is rejected, while an equal or lower
                // major goes on to updateJson.
                when {
                    persistedVersion == null -> incompatibleValue
                    schemaVersion == null -> incompatibleValue
                    persistedSchema.schema != schema.schema -> incompatibleValue
                    persistedSchema.`class` != schema.`class` -> incompatibleValue
                    persistedVersion.major > schemaVersion.major -> incompatibleValue
                    else -> Recognised(updateJson(json, persistedVersion))
                }
            }
            .flatMap { compatibleJson ->
                compatibleJson.parseJsonCdmValue {
                    // Every field is optional: a missing key passes null for that argument.
                    CDMFirmwareVersion(
                            tryLookupOptionalElement("productPlatform")?.let { UByte.fromJson(it) },
                            tryLookupOptionalElement("hardwarePlatform")?.let { String.fromJson(it) },
                            tryLookupOptionalElement("releaseRevision")?.let { UByte.fromJson(it) },
                            tryLookupOptionalElement("majorRevision")?.let { UByte.fromJson(it) },
                            tryLookupOptionalElement("minorRevision")?.let { UByte.fromJson(it) },
                            tryLookupOptionalElement("buildType")?.let { String.fromJson(it) },
                            tryLookupOptionalElement("buildInfo")?.let { String.fromJson(it) }
                    )
                }
            }
}

// No schema migrations exist; the JSON is returned unchanged.
@Suppress("UNUSED_PARAMETER")
internal fun CDMFirmwareVersion.Companion.updateJson(json: kotlin.collections.Map<String, Any>, fromSchemaVersion:
    CDMVersion): kotlin.collections.Map<String,
    Any> {
    return json
}
