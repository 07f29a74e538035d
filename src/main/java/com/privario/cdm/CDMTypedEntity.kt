package com.privario.cdm

/**
 * A data definition class representing a minimum definition for any strongly-typed entity.
 */
open class CDMTypedEntity() : CDMEntity() {

  companion object {

    private const val serialVersionUID: Long = 1

    /**
     * The schema for the document type represented by [CDMTypedEntity], specifying
     * the supplier name as ***Privario***, class as ***Typed Entity*** and version as ***1.0***.
     */
    val SCHEMA = CDMSchemaFor<CDMTypedEntity>("Privario", "Typed Entity", "1.0")
  }

  /**
   * Keys for accessing JSON for the document type represented by [CDMTypedEntity].
   *
   * @property SCHEMA the schema for the typed entity
   */
  object Key {
    /**
     * Shared key name with subclasses, which write their schema under the same "schema" field.
     */
    const val SCHEMA = "schema"
  }

  /**
   * Open so each subtype can report its own schema; the base value applies only to plain typed
   * entities.
   */
  open val schema: CDMSchemaFor<CDMTypedEntity> = SCHEMA

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Exact class match means two different subtypes with equal schemas never compare equal.
    if (javaClass != other?.javaClass) return false
    other as CDMTypedEntity
    return schema == other.schema
  }

  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> {
    val json = mutableMapOf<String, Any?>()
    json[Key.SCHEMA] = schema.toJson()
    return json
  }

  /**
   * The type name passed here labels the serialised form; subclasses override this to record their
   * own name.
   */
  override fun writeReplace(): Any =
    CDMSerialised(toJson().toRawJson().toRawString(), "CDMTypedEntity")

}

fun CDMTypedEntity.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMTypedEntity> {
    val jsonResults = CDM.fromJson(json)
    // A null entity or one that asCDMValue rejects becomes Unrecognised, keeping the original
    // json with the schema mismatch.
    return jsonResults.flatMap { entity -> entity?.let { it.asCDMValue } ?: Unrecognised(
        CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMTypedEntity.SCHEMA)) }
}

fun CDMTypedEntity.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMTypedEntity> {
    val entityJson = json.tryGetSchema().flatMap { schema ->
        val thisVersion = CDMVersion.parse(this.SCHEMA.version)
        val suppliedVersion = CDMVersion.parse(schema.version)
        // Only the same schema and class name are accepted, with a major version no newer than
        // ours; an unparseable version on either side is rejected.
        if (suppliedVersion != null && thisVersion != null && schema.schema == this.SCHEMA.schema && schema.`class` == this.SCHEMA.`class` && suppliedVersion.major <= thisVersion.major) {
            Recognised(this.updateJson(json, suppliedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, this.SCHEMA))
        }
    }

    return entityJson.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { CDMTypedEntity() }
    }
}

@Suppress("UNUSED_PARAMETER")
fun CDMTypedEntity.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
