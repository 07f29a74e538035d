package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so a call naming only one field yields
 * a new instance with the other two unchanged.
 */
public fun CDMBoneConductionImplant.copy(
    implantFamily: CDMEnumValue<CDMBoneConductionImplantFamily>? = this.implantFamily,
    implantType: CDMEnumValue<CDMBoneConductionImplantType>? = this.implantType,
    chipID: CDMImplantChipID? = this.chipID
): CDMBoneConductionImplant {
    return CDMBoneConductionImplant(
        implantFamily = implantFamily,
        implantType = implantType,
        chipID = chipID
    )
}

/**
 * Lenient parse: any JSON that the generic CDM parser recognises but that is not a bone conduction
 * implant becomes Unrecognised with an IncompatibleSchema, keeping the raw JSON rather than
 * failing.
 */
public fun CDMBoneConductionImplant.Companion.fromJson(json: JsonObject): CDMValue<CDMBoneConductionImplant> {
    return CDM.fromJson(json).flatMap { cdmEntity: CDMTypedEntity ->
        val cdmBoneConductionImplant = cdmEntity as? CDMBoneConductionImplant
        val cdmValueCdmBoneConductionImplant = cdmBoneConductionImplant?.let { it.asCDMValue }
        cdmValueCdmBoneConductionImplant ?:
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(cdmEntity.schema, CDMBoneConductionImplant.SCHEMA)
            )
    }
}

public fun CDMBoneConductionImplant.Companion.fromJsonStrict(json: JsonObject):
        CDMValue<CDMBoneConductionImplant> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMBoneConductionImplant.SCHEMA
        val currentSchemaVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // A differing schema name or class is never compatible, whatever the version numbers say.
        val invalidCompat = persistedSchema.schema != schema.schema ||
                persistedSchema.`class` != schema.`class`
        // Only a newer major version is rejected; a persisted "1.7" is accepted against a current
        // "1.0", while "2.0" is not. An unparsable version on either side is also rejected.
        if (persistedVersion == null || currentSchemaVersion == null || invalidCompat ||
            persistedVersion.major > currentSchemaVersion.major
        ) {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
        } else {
            val migratedJson = updateJson(
                json,
                persistedVersion
            )
            Recognised(migratedJson)
        }
    }.flatMap { cdmCompatJson ->
        cdmCompatJson.parseJsonCdmValue {

            // Each field is optional, so an absent key leaves that property null rather than
            // failing the whole entity.
            val cdmBoneConductionImplantFamily = tryLookupOptionalElement("implantFamily")?.let { elem ->
                CDMBoneConductionImplantFamily.fromJson(elem) }

            val cdmBoneConductionImplantType = tryLookupOptionalElement("implantType")?.let { elem ->
                CDMBoneConductionImplantType.fromJson(elem) }

            val cdmImplantChipID = tryLookupOptionalElement("chipID")?.let { elem ->
                CDMImplantChipID.fromJson(elem) }

            CDMBoneConductionImplant(
                implantFamily = cdmBoneConductionImplantFamily,
                implantType = cdmBoneConductionImplantType,
                chipID = cdmImplantChipID
            )
        }
    }
}

/**
 * No migrations exist yet, so the JSON passes through unchanged whatever its version.
 */
public fun CDMBoneConductionImplant.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject {
    return json
}
