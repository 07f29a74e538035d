/*
 * Spouse relationship role entity whose only data is an optional lastModified audit value, plus a
 * fixed schema. Equality and hashing cover both, and toJson writes them under the Key names.
 * writeReplace stands in a CDMSerialised built from that json string. fromJson narrows the entity
 * that CDM.fromJson builds, while fromJsonStrict checks schema name, class and major version,
 * passes the json through updateJson, then builds the role.
 */
package com.privario.cdm

/**
 * lastModified is handed to CDMRelationshipRole and defaults to null.
 */
open class CDMSpouseRelationshipRole(lastModified: CDMValue<CDMAuditData>? = null) : CDMRelationshipRole(lastModified) {

  override val schema = SCHEMA

  companion object {

    private const val serialVersionUID: Long = 1

    /** Schema for [CDMSpouseRelationshipRole]. */
    val SCHEMA = CDMSchemaFor<CDMSpouseRelationshipRole>("Privario", "Relationship Role.Spouse", "1.1")
  }

  /**
   * The strict reader looks up the literal "lastModified" rather than this key, so the two must
   * change together.
   */
  object Key {

    /** Property [lastModified] for [toJson] and [fromJson] */
    const val LAST_MODIFIED = "lastModified"

    /** Property [schema] for [toJson] and [fromJson] */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass means an instance of a subclass of this open class is never equal to a
    // plain instance, even with the same fields.
    if (javaClass != other?.javaClass) return false
    other as CDMSpouseRelationshipRole
    if (lastModified != other.lastModified) return false
    if (schema != other.schema) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Java serialisation writes the CDMSerialised object in place of this one, holding the raw JSON
   * string and the class name.
   */
  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), "CDMSpouseRelationshipRole")

  override fun toJson() = mapOf<String, Any?>(
      Key.LAST_MODIFIED to lastModified?.toJson(),
      Key.SCHEMA to schema.toJson())
}

fun CDMSpouseRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMSpouseRelationshipRole = CDMSpouseRelationshipRole(lastModified)

fun CDMSpouseRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMSpouseRelationshipRole> {
    return CDM.fromJson(json).flatMap { cdm ->
        (cdm as? CDMSpouseRelationshipRole)
            ?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, SCHEMA))
    }
}

/**
 * Unlike fromJson, this never goes through CDM.fromJson; it checks the schema here and then builds
 * the role directly.
 */
fun CDMSpouseRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMSpouseRelationshipRole> {
    return json.tryGetSchema()
        .flatMap { persistedSchema: CDMSchema ->
            val currentSchema: CDMSchema = SCHEMA

            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            // Compatibility here compares the schema and class fields directly; the version is
            // checked separately.
            val schemasAreCompatible = persistedSchema.schema == currentSchema.schema &&
                    persistedSchema.`class` == currentSchema.`class`
            // A stored version with a higher major than the current one, or one that parses to
            // null, makes the json unrecognised.
            val versionsAreCompatible =
                (persistedVersion != null) && (currentVersion != null) && (persistedVersion.major <= currentVersion.major)

            if (versionsAreCompatible && schemasAreCompatible) {
                // The non-null assertion cannot fail here, because versionsAreCompatible already
                // requires persistedVersion to be non-null.
                val fromSchemaVersion: CDMVersion = persistedVersion!!
                val actualJson = updateJson(json, fromSchemaVersion)
                Recognised(actualJson)
            } else {
                // The original json is kept in the unrecognised entity together with both schemas.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }.flatMap { compatibleJson: Map<String, Any?> ->
            compatibleJson.parseJsonCdmValue {
                // lastModified is read as an optional object, so a missing key gives a role with
                // null lastModified.
                CDMSpouseRelationshipRole(
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                )
            }
        }
}

// No migrations exist yet, so the json is returned unchanged.
fun CDMSpouseRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
