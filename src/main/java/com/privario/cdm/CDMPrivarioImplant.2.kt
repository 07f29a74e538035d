package com.privario.cdm

/**
 * Each argument defaults to the receiver's current value, so callers name only the fields they
 * change and the rest carry over.
 */
fun CDMPrivarioImplant.copy(
    electrodes: List<String>? = this.electrodes,
    implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = this.implantFamily,
    implantType: CDMEnumValue<CDMPrivarioImplantType>? = this.implantType,
    implantID: CDMImplantID? = this.implantID
): CDMPrivarioImplant = CDMPrivarioImplant(electrodes, implantFamily, implantType, implantID)

fun CDMPrivarioImplant.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioImplant> {
    // A valid entity of some other schema is not an error; it comes back as Unrecognised with both
    // schemas, and the raw json is kept.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMPrivarioImplant)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

fun CDMPrivarioImplant.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioImplant> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val frameWorkVersion = CDMVersion.parse(SCHEMA.version)
        val schemaVersion = CDMVersion.parse(persistedSchema.version)

        // Only the major version gates compatibility: a stored "1.7" is accepted under framework
        // "1.0", but "2.0" is not. An unparsable version on either side rejects the json.
        if (persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class` && schemaVersion != null && frameWorkVersion != null && schemaVersion.major <= frameWorkVersion.major) {
            Recognised(CDMPrivarioImplant.updateJson(json, schemaVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // All four fields are optional, so an empty json object yields an implant with every
            // field null.
            CDMPrivarioImplant(
                tryLookupOptionalElementArray("electrodes")?.map { String.fromJson(it) },
                tryLookupOptionalElement("implantFamily")?.let(CDMPrivarioImplantFamily::fromJson),
                tryLookupOptionalElement("implantType")?.let(CDMPrivarioImplantType::fromJson),
                tryLookupOptionalElement("implantID")?.let(CDMImplantID::fromJson)
            )
        }
    }

// Every compatible schema version already has the current layout, so no migration is applied.
internal fun CDMPrivarioImplant.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json
