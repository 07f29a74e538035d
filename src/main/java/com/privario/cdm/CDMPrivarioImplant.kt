/*
 * Models an implant device role as four optional fields tied to a fixed Privario schema. It
 * supports value equality, JSON output and parsing. toJson builds a map keyed by the Key
 * constants, and writeReplace serialises that map as raw JSON text. fromJson defers to
 * CDM.fromJson and narrows the result to this type. fromJsonStrict checks the stored schema name,
 * class and major version, passes the map through updateJson, then reads each field itself.
 */
package com.privario.cdm

open class CDMPrivarioImplant(
    val electrodes: List<String>? = DEFAULT_ELECTRODES,
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = null,
    val implantType: CDMEnumValue<CDMPrivarioImplantType>? = null,
    val implantID: CDMImplantID? = null
) : CDMDeviceRole() {

    override val schema: CDMSchemaFor<CDMPrivarioImplant> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1
        val SCHEMA = CDMSchemaFor<CDMPrivarioImplant>(
            schema = "Privario",
            `class` = "Device Role.Privario Implant",
            version = "1.0"
        )

        val DEFAULT_ELECTRODES: List<String> = listOf()
    }

    object Key {
        const val ELECTRODES = "electrodes"
        const val IMPLANT_FAMILY = "implantFamily"
        const val IMPLANT_TYPE = "implantType"
        const val IMPLANTI_D = "implantID"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a CDMPrivarioImplant even with
        // equal fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPrivarioImplant

        if (electrodes != other.electrodes) return false
        if (implantFamily != other.implantFamily) return false
        if (implantType != other.implantType) return false
        if (implantID != other.implantID) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier fold in the same field order as equals, where a null field adds
        // 0, so objects that are equal under equals get equal hashes.
        var result = 0
        result = 31 * result + (electrodes?.hashCode() ?: 0)
        result = 31 * result + (implantFamily?.hashCode() ?: 0)
        result = 31 * result + (implantType?.hashCode() ?: 0)
        result = 31 * result + (implantID?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Keys are written even for null fields, so the map always has all five entries.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>(
            Key.ELECTRODES to electrodes?.toMutableList(),
            Key.IMPLANT_FAMILY to implantFamily?.toJson(),
            Key.IMPLANT_TYPE to implantType?.toJson(),
            Key.IMPLANTI_D to implantID?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    /**
     * Under Java serialisation the object is replaced by its JSON text plus a type name rather
     * than its fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMPrivarioImplant")
}

/**
 * As an extension this cannot be overridden, so it always builds a plain CDMPrivarioImplant even
 * when called on a subclass instance.
 */
fun CDMPrivarioImplant.copy(
    electrodes: List<String>? = this.electrodes,
    implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = this.implantFamily,
    implantType: CDMEnumValue<CDMPrivarioImplantType>? = this.implantType,
    implantID: CDMImplantID? = this.implantID
): CDMPrivarioImplant = CDMPrivarioImplant(electrodes, implantFamily, implantType, implantID)

fun CDMPrivarioImplant.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioImplant> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMPrivarioImplant)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

fun CDMPrivarioImplant.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioImplant> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val frameWorkVersion = CDMVersion.parse(SCHEMA.version)
        val schemaVersion = CDMVersion.parse(persistedSchema.version)

        // A missing or unparsable version rejects the map; otherwise only the major number is
        // compared, so with SCHEMA at 1.0 a stored 1.7 is accepted and a stored 2.0 is not.
        if (persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class` && schemaVersion != null && frameWorkVersion != null && schemaVersion.major <= frameWorkVersion.major) {
            Recognised(CDMPrivarioImplant.updateJson(json, schemaVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // An absent key yields null for that field rather than a failure.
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
