/*
 * Models a version of three optional numbers and converts it to and from a JSON-style map tagged
 * with a fixed schema. toJson writes the numbers plus the schema's own map, and writeReplace sends
 * Java serialization through that same map as text. Reading either checks the result of the
 * generic CDM.fromJson, or, in fromJsonStrict, validates the persisted schema, passes the map
 * through updateJson and then reads the numbers.
 */
package com.privario.cdm

/**
 * Semantic version made of major, minor and patch numbers.
 *
 * @param major Major version number
 * @param minor Minor version number
 * @param patch Patch version number
 */
open class CDMSemanticVersion(
    val major: Int? = null,
    val minor: Int? = null,
    val patch: Int? = null
) : CDMTypedEntity() {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Every instance reports this schema, and fromJsonStrict compares persisted schemas
         * against it.
         */
        val SCHEMA = CDMSchemaFor<CDMSemanticVersion>(
            schema = "Privario",
            `class` = "Semantic Version",
            version = "1.0"
        )
    }

    override val schema: CDMSchemaFor<CDMSemanticVersion> = SCHEMA

    object Key {
        const val MAJOR = "major"
        const val MINOR = "minor"
        const val PATCH = "patch"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using an is check means a subclass instance never equals
        // a plain CDMSemanticVersion, even with the same numbers.
        if (other == null || javaClass != other.javaClass) return false
        other as CDMSemanticVersion

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Absent parts hash as 0, and schema is included so that hashCode agrees with equals.
        var result: Int = (major?.hashCode() ?: 0)
        result = 31 * result + (minor?.hashCode() ?: 0)
        result = 31 * result + (patch?.hashCode() ?: 0)
        result = 31 * result + (schema.hashCode())
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // The linked map keeps insertion order (major, minor, patch, schema), and null parts are
        // stored as null entries rather than left out.
        return linkedMapOf<String, Any?>().apply {
            put(Key.MAJOR, major)
            put(Key.MINOR, minor)
            put(Key.PATCH, patch)
            put(Key.SCHEMA, schema.toJson())
        }
    }

    override fun writeReplace(): Any {
        // Java serialization writes this wrapper, holding the JSON text and a type name, in place
        // of the object.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSemanticVersion")
    }
}

fun CDMSemanticVersion.copy(
    major: Int? = this.major,
    minor: Int? = this.minor,
    patch: Int? = this.patch
): CDMSemanticVersion {
    // Only the three numbers are carried over, and the new instance gets the schema that a fresh
    // instance starts with.
    return CDMSemanticVersion(major, minor, patch)
}

fun CDMSemanticVersion.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMSemanticVersion> {
    // An entity that parses but is not a CDMSemanticVersion becomes Unrecognised, which keeps the
    // original map and pairs the entity's schema with this type's.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMSemanticVersion)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMSemanticVersion.SCHEMA)
            )
    }
}

fun CDMSemanticVersion.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMSemanticVersion> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema: CDMSchema = SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // The schema name and the class must both match, while the version is compared only by its
        // major number.
        val isSameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Older or equal major versions can still be read after updating the json
        if (persistedVersion != null && currentVersion != null && isSameClass
            && persistedVersion.major <= currentVersion.major
        ) {
            // For example, with the current "1.0", a persisted "0.9" or "1.3" passes, but "2.0", a
            // version that cannot be parsed, or another class is rejected.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // A part whose lookup returns null stays null instead of failing the read.
            CDMSemanticVersion(
                tryLookupOptionalElement("major")?.let { Int.fromJson(it) },
                tryLookupOptionalElement("minor")?.let { Int.fromJson(it) },
                tryLookupOptionalElement("patch")?.let { Int.fromJson(it) }
            )
        }
    }
}

// No migration is needed between schema versions, the json is returned as is
fun CDMSemanticVersion.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
