package com.privario.cdm

open class CDMDeviceConfiguration (refImplant: CDMRootIdentifier<out CDMDevice>? = null, programs: List<CDMValue<out CDMProgram>>? = null, refElectrodeFlagging: CDMOwnedIdentifier<out CDMCIElectrodesFlaggingState>? = null, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>, id: CDMRootIdentifier<out CDMDeviceConfiguration>, rev: String? = null, lastModified: CDMValue<out CDMAuditData>? = null, originator: CDMValue<out CDMAuditData>? = null, documentState: com.privario.cdm.CDMEnumValue<out CDMDocumentState>? = null): CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    object Key {
        const val REF_IMPLANT = "ref_Implant"
        const val PROGRAMS = "programs"
        const val REF_ELECTRODE_FLAGGING = "ref_ElectrodeFlagging"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"

    }


    /**
     * These unchecked casts only narrow the `out` projections taken by the constructor. No runtime
     * check happens, because generics are erased.
     */
    val refImplant : CDMRootIdentifier<CDMDevice>? = refImplant as CDMRootIdentifier<CDMDevice>?
    val programs : List<CDMValue<CDMProgram>>? = programs as List<CDMValue<CDMProgram>>?
    val refElectrodeFlagging : CDMOwnedIdentifier<CDMCIElectrodesFlaggingState>? = refElectrodeFlagging as CDMOwnedIdentifier<CDMCIElectrodesFlaggingState>?
    override val id : CDMRootIdentifier<CDMDeviceConfiguration> = id as CDMRootIdentifier<CDMDeviceConfiguration>
    override val schema : CDMSchemaFor<CDMDeviceConfiguration> = SCHEMA

    companion object {

        @JvmStatic
        private val serialVersionUID = 1L

        /**
         * fromJsonStrict-style readers compare against this class, name and version; raising the
         * major version makes them reject older documents.
         */
        val SCHEMA = CDMSchemaFor<CDMDeviceConfiguration>(
                schema = "Privario",
                `class` = "Device Configuration",
                version = "1.1")

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class equality means a subclass instance never equals a base instance, even when
        // every field matches.
        if (other?.javaClass != javaClass) return false

        other as CDMDeviceConfiguration

        if (refImplant != other.refImplant) return false
        if (programs != other.programs) return false
        if (refElectrodeFlagging != other.refElectrodeFlagging) return false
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
     * Keep the fields and their order in step with equals. Null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (refImplant?.hashCode() ?: 0)
        result = 31 * result + (programs?.hashCode() ?: 0)
        result = 31 * result + (refElectrodeFlagging?.hashCode() ?: 0)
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
     * Null optional fields are still written, as explicit null entries, so the map always holds
     * all ten keys.
     */
    override fun toJson(): Map<String, Any?> {
        var json: MutableMap<String,Any?> = mutableMapOf()
        json["ref_Implant"] = refImplant?.toJson()
        // reduce writes a recognised program as its own json and an unrecognised one as its schema
        // json.
        json["programs"] = programs?.map{ it.toJson() }
        json["ref_ElectrodeFlagging"] = refElectrodeFlagging?.toJson()
        json["belongsTo"] = belongsTo.toJson()
        json["_id"] = id.toJson()
        json["_rev"] = rev
        json["lastModified"] = lastModified?.toJson()
        json["originator"] = originator?.toJson()
        json["documentState"] = documentState?.toJson()
        json["schema"] = schema.toJson()
        return json
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceConfiguration")
}
