package com.privario.cdm

open class CDMSpouseRelationshipRole(lastModified: CDMValue<CDMAuditData>? = null) : CDMRelationshipRole(lastModified) {

  override val schema = SCHEMA

  companion object {

    private const val serialVersionUID: Long = 1

    /** Schema for [CDMSpouseRelationshipRole]. */
    val SCHEMA = CDMSchemaFor<CDMSpouseRelationshipRole>("Privario", "Relationship Role.Spouse", "1.1")
  }

  object Key {

    /** Property [lastModified] for [toJson] and [fromJson] */
    const val LAST_MODIFIED = "lastModified"

    /** Property [schema] for [toJson] and [fromJson] */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Exact class match keeps other relationship roles from comparing equal, since every role here
    // only has lastModified and schema.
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
   * Serialises as the JSON string, so lastModified and schema travel together in one text form.
   */
  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), "CDMSpouseRelationshipRole")

  /**
   * lastModified is written as null when absent rather than left out.
   */
  override fun toJson() = mapOf<String, Any?>(
      Key.LAST_MODIFIED to lastModified?.toJson(),
      Key.SCHEMA to schema.toJson())
}
