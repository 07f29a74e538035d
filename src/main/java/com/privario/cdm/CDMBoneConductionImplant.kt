/*
 * Models a device role with an optional implant family, implant type and chip ID, and converts it
 * to and from a JSON map. toJson writes each field and the schema, using null entries for absent
 * fields, and writeReplace puts that JSON text in the object's place during Java serialisation.
 * fromJson parses any entity through CDM.fromJson and keeps it only if the result is this class.
 * fromJsonStrict instead checks the persisted schema name, class and major version, passes
 * compatible JSON through updateJson, and then builds the object from each optional field.
 * Equality and hashing cover the three fields and the schema.
 */
package com.privario.cdm

/** The Bone Conduction Implant configured in the device set
  *
  * @param implantFamily the implant family
  * @param implantType the implant type
  * @param chipID The complete chip information for a Bone Conduction Implant
  */
open class CDMBoneConductionImplant(
    val implantFamily: CDMEnumValue<CDMBoneConductionImplantFamily>? = null,
    val implantType: CDMEnumValue<CDMBoneConductionImplantType>? = null,
    val chipID: CDMImplantChipID? = null
): CDMDeviceRole() {
  companion object {
    private const val serialVersionUID: Long = 1
    /**
     * fromJsonStrict parses this version string, and its major part sets the highest persisted
     * major version that is accepted.
     */
    val SCHEMA: CDMSchemaFor<CDMBoneConductionImplant> = CDMSchemaFor("Privario", "Device Role.Bone Conduction Implant", "1.0")
  }

  override val schema get() = CDMBoneConductionImplant.SCHEMA

  /** Indicates fields that may be present in the JSON object */
  object Key {
    /** The name of the **implantFamily** field */
    const val IMPLANT_FAMILY = "implantFamily"

    /** The name of the **implantType** field */
    const val IMPLANT_TYPE = "implantType"

    /** The name of the **chipID** field */
    const val CHIPI_D = "chipID"

    /** The name of the **schema** field */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass instead of using an is check means a subclass of this open class never
    // equals a base instance, so equals stays symmetric.
    if (javaClass != other?.javaClass) return false

    other as CDMBoneConductionImplant

    if (implantFamily != other.implantFamily) return false
    if (implantType != other.implantType) return false
    if (chipID != other.chipID) return false
    if (schema != other.schema) return false

    return true
  }

  override fun hashCode(): Int {
    // Uses the same fields as equals, so equal objects hash alike; a null field adds 0 before the
    // next multiply by 31.
    var result = implantFamily?.hashCode() ?: 0
    result = 31 * result + (implantType?.hashCode() ?: 0)
    result = 31 * result + (chipID?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
    Pair(Key.IMPLANT_FAMILY, implantFamily?.toJson()),
    Pair(Key.IMPLANT_TYPE, implantType?.toJson()),
    Pair(Key.CHIPI_D, chipID?.toJson()),
    Pair(Key.SCHEMA, schema.toJson())
  )

  // Replace this object with its raw JSON form when it is serialised
  override fun writeReplace(): Any = CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMBoneConductionImplant")
}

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

public fun CDMBoneConductionImplant.Companion.fromJson(json: JsonObject): CDMValue<CDMBoneConductionImplant> {
    // Generic parsing can succeed with a different entity type; in that case the result is
    // Unrecognised, carrying the raw JSON and both schemas, rather than an error.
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
        // The schema and class must both match exactly; only the version may differ.
        val invalidCompat = persistedSchema.schema != schema.schema ||
                persistedSchema.`class` != schema.`class`
        // Example: with the current version 1.0, a persisted 1.7 or 0.3 is accepted, while 2.0 is
        // rejected, as is any version that CDMVersion.parse returns null for.
        if (persistedVersion == null || currentSchemaVersion == null || invalidCompat ||
            persistedVersion.major > currentSchemaVersion.major
        ) {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
        } else {
            // Migration runs only after compatibility is settled, so the parsing step below always
            // gets JSON in the current layout.
            val migratedJson = updateJson(
                json,
                persistedVersion
            )
            Recognised(migratedJson)
        }
    }.flatMap { cdmCompatJson ->
        cdmCompatJson.parseJsonCdmValue {

            // Every field is optional, and a missing key leaves the property null; for the family,
            // an unknown string still yields an UnrecognisedEnum value rather than a failure.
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
 * fromSchemaVersion is ignored, and the JSON is returned unchanged for every version.
 */
public fun CDMBoneConductionImplant.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject {
    return json
}
