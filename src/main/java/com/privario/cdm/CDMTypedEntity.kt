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
