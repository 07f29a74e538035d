/*
 * Models a relationship from a person to an organisation, narrowing the source and id types of the
 * organisation relationship it extends. Key names the JSON fields that toJson writes, equals and
 * hashCode use the same set of fields, and writeReplace turns the object into its JSON text for
 * Java serialization.
 */
package com.privario.cdm

/**
 * The superclass takes refTarget and relationshipRoles before refSource, so the arguments are
 * reordered rather than passed in declaration order.
 */
open class CDMPersonOrganisationRelationship constructor(override val refSource : CDMRootIdentifier<CDMPerson> , refTarget : CDMRootIdentifier<CDMOrganisation> , relationshipRoles : List<CDMValue<CDMRelationshipRole>> = CDMPersonOrganisationRelationship.DEFAULT_RELATIONSHIP_ROLES, override val id : CDMRelationshipIdentifier<CDMPersonOrganisationRelationship> , rev : String? = null, lastModified : CDMValue<CDMAuditData>? = null, originator : CDMValue<CDMAuditData>? = null, documentState : CDMEnumValue<CDMDocumentState>? = null) : CDMOrganisationRelationship(refTarget, relationshipRoles, refSource, id, rev, lastModified, originator, documentState) {
  override val schema : CDMSchemaFor<CDMPersonOrganisationRelationship> = CDMPersonOrganisationRelationship.SCHEMA
  object Key { 
    const val SCHEMA: String = "schema"
    const val REF_SOURCE: String = "ref_Source"
    const val REF_TARGET: String = "ref_Target"
    const val RELATIONSHIP_ROLES: String = "relationshipRoles"
    const val ID: String = "_id"
    const val REV: String = "_rev"
    const val LAST_MODIFIED: String = "lastModified"
    const val ORIGINATOR: String = "originator"
    const val DOCUMENT_STATE: String = "documentState"
   }
  companion object {
    private const val serialVersionUID: Long = 1L
    val SCHEMA = CDMSchemaFor<CDMPersonOrganisationRelationship>("Privario", "Relationship.Organisation.Person", "1.3")
    val DEFAULT_RELATIONSHIP_ROLES : List<CDMValue<CDMRelationshipRole>> = emptyList()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes means an instance of a subclass never equals an instance of this
    // class, even when all fields match.
    if (javaClass != other?.javaClass) return false
    other as CDMPersonOrganisationRelationship
    if (refSource != other.refSource) return false
    if (refTarget != other.refTarget) return false
    if (relationshipRoles != other.relationshipRoles) return false
    if (id != other.id) return false
    if (rev != other.rev) return false
    if (lastModified != other.lastModified) return false
    if (originator != other.originator) return false
    if (documentState != other.documentState) return false
    if (schema != other.schema) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + refSource.hashCode()
    result = 31 * result + refTarget.hashCode()
    result = 31 * result + relationshipRoles.hashCode()
    result = 31 * result + id.hashCode()
    // Null fields hash to 0, consistent with equals treating two nulls as equal.
    result = 31 * result + (rev?.hashCode() ?: 0)
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + (originator?.hashCode() ?: 0)
    result = 31 * result + (documentState?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> {
    // Null optional fields are written as entries with a null value rather than left out, so every
    // key in Key appears in the output.
    return mapOf(
      Key.REF_SOURCE to refSource.toJson(), 
      Key.REF_TARGET to refTarget.toJson(), 
      Key.RELATIONSHIP_ROLES to relationshipRoles.map { it.toJson() }, 
      Key.ID to id.toJson(), 
      Key.REV to rev, 
      Key.LAST_MODIFIED to lastModified?.toJson(), 
      Key.ORIGINATOR to originator?.toJson(), 
      Key.DOCUMENT_STATE to documentState?.toJson(), 
      Key.SCHEMA to schema.toJson(),  
    )
  }
  
  /**
   * Java serialization writes, in place of this object, a CDMSerialised holding the raw JSON
   * string and the class name.
   */
  override fun writeReplace(): Any = 
      CDMSerialised(toJson().toRawJson().toRawString(), "CDMPersonOrganisationRelationship")

  }
