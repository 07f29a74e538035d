/*
 * A CDMOrganisation subclass that can point at a full organisation record and has its own schema.
 * Key holds the JSON field names that toJson writes. equals and hashCode cover every property,
 * including schema. Java serialisation goes through the JSON string form.
 */
package com.privario.cdm

/**
 * @property refOrganisation - Identifier for the full CDMOrganisation (if known)
 */
open class CDMOrganisationRef(
  val refOrganisation: CDMRootIdentifier<CDMOrganisation>? = null,
  name: String? = null,
  id: CDMRootIdentifier<CDMOrganisationRef>,
  rev: String? = null,
  lastModified: CDMValue<CDMAuditData>? = null,
  originator: CDMValue<CDMAuditData>? = null,
  documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOrganisation(name, id, rev, lastModified, originator, documentState) {

  // Override the types of these properties so both are strictly typed
  override val id: CDMRootIdentifier<CDMOrganisationRef> = id
  /**
   * Set from the companion's SCHEMA, so an instance of this class reports Privario,
   * Organisation.Ref, 1.1.
   */
  override val schema: CDMSchemaFor<CDMOrganisationRef> = SCHEMA

  object Key {

    const val REF_ORGANISATION = "ref_Organisation"
    const val NAME = "name"
    const val ID = "_id"
    const val REV = "_rev"
    const val LAST_MODIFIED = "lastModified"
    const val ORIGINATOR = "originator"
    const val DOCUMENT_STATE = "documentState"
    const val SCHEMA = "schema"
  }

  companion object {

    private const val serialVersionUID = 1L

    val SCHEMA: CDMSchemaFor<CDMOrganisationRef> = CDMSchemaFor("Privario", "Organisation.Ref", "1.1")
  }

  override fun equals(other: Any?): Boolean {

    if (this === other) return true
    // Comparing runtime classes rather than using an is-check means a subclass instance never
    // equals a plain CDMOrganisationRef with identical fields, which keeps equals symmetric.
    if (javaClass != other?.javaClass) return false

    other as CDMOrganisationRef

    if (refOrganisation != other.refOrganisation) return false
    if (name != other.name) return false
    if (id != other.id) return false
    if (rev != other.rev) return false
    if (lastModified != other.lastModified) return false
    if (originator != other.originator) return false
    if (documentState != other.documentState) return false
    if (schema != other.schema) return false

    return true
  }

  override fun hashCode(): Int {

    // Each null property contributes 0. The fields folded here match those compared in equals, so
    // equal objects produce equal hashes.
    var result = refOrganisation?.hashCode() ?: 0
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    result = 31 * result + (rev?.hashCode() ?: 0)
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + (originator?.hashCode() ?: 0)
    result = 31 * result + (documentState?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> {

    // Null optional fields are still written as keys with null values, not left out.
    return mapOf<String, Any?>(
      Key.REF_ORGANISATION to refOrganisation?.toJson(),
      Key.NAME to name,
      Key.ID to id.toJson(),
      Key.REV to rev,
      Key.LAST_MODIFIED to lastModified?.toJson(),
      Key.ORIGINATOR to originator?.toJson(),
      Key.DOCUMENT_STATE to documentState?.toJson(),
      Key.SCHEMA to schema.toJson()
    )
  }

  // Serialises through the raw JSON form
  override fun writeReplace(): Any {

    // Stores the JSON text and the class name in place of the object's own fields.
    return CDMSerialised(toJson().toRawJson().toRawString(), "CDMOrganisationRef")
  }
}
