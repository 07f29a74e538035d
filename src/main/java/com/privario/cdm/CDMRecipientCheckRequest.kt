/*
 * Models a scheduled recipient check request as a document entity that takes part in value
 * equality, JSON export and Java serialisation. The constructor hands the ownership, id, revision,
 * audit and document-state fields to CDMOwnedEntity and keeps the check-specific fields itself.
 * equals and hashCode cover the same sixteen values, including the schema. toJson maps each value
 * under its Key name, and writeReplace serialises that JSON map as a raw string.
 */
package com.privario.cdm

open class CDMRecipientCheckRequest(
        val scheduledStart : CDMDateTime,
        val scheduledEnd : CDMDateTime,
        val refClinic : CDMRootIdentifier<CDMOrganisation>? = null,
        val refClinician : CDMRootIdentifier<CDMPerson>? = null,
        val refRequestedTasks : List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = DEFAULT_REF_REQUESTED_TASKS,
        val refPreviousRequest : CDMOwnedIdentifier<CDMRecipientCheckRequest>? = null,
        val type : CDMEnumValue<CDMRecipientCheckRequestType>? = null,
        val workflow : CDMEnumValue<CDMRecipientCheckWorkflow>,
        val refState : CDMOwnedIdentifier<CDMRecipientCheckState>,
        belongsTo : CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id : CDMRootIdentifier<CDMRecipientCheckRequest>,
        rev : String? = null,
        lastModified : CDMValue<CDMAuditData>? = null,
        originator : CDMValue<CDMAuditData>? = null,
        documentState : CDMEnumValue<CDMDocumentState>? = null) :
        CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState)
{
	/**
	 * Each instance reports the shared companion SCHEMA, and that schema is both written by toJson
	 * and compared by equals.
	 */
	override val schema : CDMSchemaFor<CDMRecipientCheckRequest> = SCHEMA
	
	/**
	 * These strings are the JSON field names toJson writes, so renaming one changes the output
	 * format.
	 */
	object Key {
		const val SCHEMA : String = "schema"
		const val SCHEDULED_START : String = "scheduledStart"
		const val SCHEDULED_END : String = "scheduledEnd"
		const val REF_CLINIC : String = "ref_Clinic"
		const val REF_CLINICIAN : String = "ref_Clinician"
		const val REF_REQUESTED_TASKS : String = "ref_RequestedTasks"
		const val REF_PREVIOUS_REQUEST : String = "ref_PreviousRequest"
		const val TYPE : String = "type"
		const val WORKFLOW : String = "workflow"
		const val REF_STATE : String = "ref_State"
		const val BELONGS_TO : String = "belongsTo"
		const val ID : String = "_id"
		const val REV : String = "_rev"
		const val LAST_MODIFIED : String = "lastModified"
		const val ORIGINATOR : String = "originator"
		const val DOCUMENT_STATE : String = "documentState"
	}
	
	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		// Comparing runtime classes means an instance of a subclass of this open class never
		// equals a plain CDMRecipientCheckRequest.
		if (javaClass != other?.javaClass) return false
		
		other as CDMRecipientCheckRequest
		
		if (scheduledStart != other.scheduledStart) return false
		if (scheduledEnd != other.scheduledEnd) return false
		if (refClinic != other.refClinic) return false
		if (refClinician != other.refClinician) return false
		if (refRequestedTasks != other.refRequestedTasks) return false
		if (refPreviousRequest != other.refPreviousRequest) return false
		if (type != other.type) return false
		if (workflow != other.workflow) return false
		if (refState != other.refState) return false
		
		// These values come from CDMOwnedEntity but still count for equality, so two requests with
		// the same content but a different rev are unequal.
		if (belongsTo != other.belongsTo) return false
		if (id != other.id) return false
		if (rev != other.rev) return false
		if (lastModified != other.lastModified) return false
		if (originator != other.originator) return false
		if (documentState != other.documentState) return false
		if (schema != other.schema) return false
		
		return true
	}
	
	/**
	 * Folds the same fields equals compares, so a field added to one must be added to the other.
	 */
	override fun hashCode() : Int {
		// Starting from 0, a scheduledStart hash of 5 and a scheduledEnd hash of 2 give 31*5+2 =
		// 157 after two steps; a null field adds 0 after the multiply.
		var result = 0
		result = 31 * result + scheduledStart.hashCode()
		result = 31 * result + scheduledEnd.hashCode()
		result = 31 * result + (refClinic?.hashCode() ?: 0)
		result = 31 * result + (refClinician?.hashCode() ?: 0)
		result = 31 * result + (refRequestedTasks?.hashCode() ?: 0)
		result = 31 * result + (refPreviousRequest?.hashCode() ?: 0)
		result = 31 * result + (type?.hashCode() ?: 0)
		result = 31 * result + workflow.hashCode()
		result = 31 * result + refState.hashCode()
		
		result = 31 * result + belongsTo.hashCode()
		result = 31 * result + id.hashCode()
		result = 31 * result + (rev?.hashCode() ?: 0)
		result = 31 * result + (lastModified?.hashCode() ?: 0)
		result = 31 * result + (originator?.hashCode() ?: 0)
		result = 31 * result + (documentState?.hashCode() ?: 0)
		result = 31 * result + schema.hashCode()
		
		return result
	}
	
	/**
	 * Null optional values are stored as explicit null entries rather than left out, so every Key
	 * except SCHEMA's order-independent map still appears.
	 */
	override fun toJson() : Map<String, Any?> {
		val values : MutableMap<String, Any?> = mutableMapOf()
		
		values[Key.SCHEDULED_START] = scheduledStart.toJson()
		values[Key.SCHEDULED_END] = scheduledEnd.toJson()
		values[Key.REF_CLINIC] = refClinic?.toJson()
		values[Key.REF_CLINICIAN] = refClinician?.toJson()
		// A null list stays null, while the default empty list becomes an empty JSON list.
		values[Key.REF_REQUESTED_TASKS] = refRequestedTasks?.map{ v -> v.toJson() }
		values[Key.REF_PREVIOUS_REQUEST] = refPreviousRequest?.toJson()
		values[Key.TYPE] = type?.toJson()
		values[Key.WORKFLOW] = workflow.toJson()
		values[Key.REF_STATE] = refState.toJson()
		values[Key.BELONGS_TO] = belongsTo.toJson()
		values[Key.ID] = id.toJson()
		values[Key.REV] = rev
		values[Key.LAST_MODIFIED] = lastModified?.toJson()
		values[Key.ORIGINATOR] = originator?.toJson()
		values[Key.DOCUMENT_STATE] = documentState?.toJson()
		values[Key.SCHEMA] = schema.toJson()
		
		return values
	}
	
	/**
	 * Java serialisation writes the returned object in place of this one, carrying the raw JSON
	 * text and the class name.
	 */
	override fun writeReplace() : Any = CDMSerialised(toJson().toRawJson().toRawString(),
	                                                  "CDMRecipientCheckRequest")
	
	companion object {
		
		private const val serialVersionUID : Long = 1

		// The default is an empty list rather than null, so a request built without tasks
		// serialises an empty list.
		val DEFAULT_REF_REQUESTED_TASKS : List<CDMOwnedIdentifier<CDMRecipientTaskRequest>> = emptyList()
		
		val SCHEMA : CDMSchemaFor<CDMRecipientCheckRequest> =
				CDMSchemaFor("Privario", "Recipient Check Request", "1.0")
		
	}
}
