package com.privario.cdm

open class CDMImpedanceCheckRequest (
    val stimulationMode: CDMEnumValue<CDMCIStimulationChannelMode>? = null,
    name: String? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMImpedanceCheckRequest>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskRequest(name, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Each subclass overrides the schema, so equals and hashCode below include it to keep requests
     * of different schemas apart.
     */
    override val schema: CDMSchemaFor<CDMImpedanceCheckRequest> = SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        
        val SCHEMA = CDMSchemaFor<CDMImpedanceCheckRequest>("Privario","Recipient Task Request.Impedance","1.0")
    }

    /**
     * JSON field names; "_id" and "_rev" use the underscore prefix, and parsing must read the same
     * keys.
     */
    object Key {
        const val STIMULATION_MODE = "stimulationMode"
        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    
    /**
     * The exact class check means a subclass instance never equals a plain
     * CDMImpedanceCheckRequest, even with identical fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMImpedanceCheckRequest

        if (stimulationMode != other.stimulationMode) return false
        if (name != other.name) return false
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
     * Must cover the same fields as equals; nullable fields count as 0, each step multiplying by
     * 31.
     */
    override fun hashCode(): Int {
        var result = stimulationMode?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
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
     * LinkedHashMap keeps keys in insertion order, so output follows this sequence. Null values
     * are stored under their keys rather than left out.
     */
    override fun toJson(): JsonObject = LinkedHashMap<String, Any?>().apply {
        put(Key.STIMULATION_MODE, stimulationMode?.toJson()) 
        put(Key.NAME, name)
        put(Key.BELONGS_TO, belongsTo.toJson())
        put(Key.ID, id.toJson())
        put(Key.REV, rev) 
        put(Key.LAST_MODIFIED, lastModified?.toJson()) 
        put(Key.ORIGINATOR, originator?.toJson()) 
        put(Key.DOCUMENT_STATE, documentState?.toJson()) 
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Java serialisation writes the JSON text plus a type tag instead of the object graph, so
     * field layout changes do not break stored data.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMImpedanceCheckRequest")
}
