/*
 * A device configuration entity with optional implant, program and electrode-flagging references
 * on top of the owned-entity fields, plus its conversion to and from JSON maps. toJson writes
 * every field under a fixed key along with SCHEMA, and writeReplace serialises that map as raw
 * JSON text. fromJsonStrict reverses this: it accepts a stored schema of the same name and class
 * whose major version is not above SCHEMA's, sends the map through updateJson, then reads each
 * key. fromJson instead relies on the general CDM parser and keeps only CDMDeviceConfiguration
 * results.
 */
package com.privario.cdm

open class CDMDeviceConfiguration (refImplant: CDMRootIdentifier<out CDMDevice>? = null, programs: List<CDMValue<out CDMProgram>>? = null, refElectrodeFlagging: CDMOwnedIdentifier<out CDMCIElectrodesFlaggingState>? = null, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>, id: CDMRootIdentifier<out CDMDeviceConfiguration>, rev: String? = null, lastModified: CDMValue<out CDMAuditData>? = null, originator: CDMValue<out CDMAuditData>? = null, documentState: com.privario.cdm.CDMEnumValue<out CDMDocumentState>? = null): CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * These constants match the keys used by toJson and fromJsonStrict, but those methods use
     * string literals, so renaming a key means changing it in both places.
     */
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
     * The as casts only drop the out projection from the constructor parameters; generic arguments
     * are erased, so element types are not checked at runtime.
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
         * fromJsonStrict compares stored data against version "1.1" by major version alone, so
         * "1.0" and "1.9" are both accepted and "2.0" is rejected.
         */
        val SCHEMA = CDMSchemaFor<CDMDeviceConfiguration>(
                schema = "Privario",
                `class` = "Device Configuration",
                version = "1.1")

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a base instance, even
        // when every field matches.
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
     * Fields are folded in the same order equals checks them, each step multiplying by 31 and
     * counting null as 0, so equal objects give equal hashes.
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
     * Every key is written even when its value is null, so absent optional fields show up as null
     * entries rather than missing keys.
     */
    override fun toJson(): Map<String, Any?> {
        var json: MutableMap<String,Any?> = mutableMapOf()
        json["ref_Implant"] = refImplant?.toJson()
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

    /**
     * On Java serialisation the object is replaced by its raw JSON text and the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceConfiguration")
}

/**
 * Returns the map unchanged for any source version; fromJsonStrict calls it only after the schema
 * check has passed.
 */
internal fun CDMDeviceConfiguration.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
) = json

/**
 * Always builds a base CDMDeviceConfiguration, so copying a subclass instance gives back the base
 * class with the same field values.
 */
fun CDMDeviceConfiguration.copy(refImplant: CDMRootIdentifier<CDMDevice>? = this.refImplant,
                                programs: List<CDMValue<CDMProgram>>? = this.programs,
                                refElectrodeFlagging: CDMOwnedIdentifier<CDMCIElectrodesFlaggingState>? = this.refElectrodeFlagging,
                                belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
                                id: CDMRootIdentifier<CDMDeviceConfiguration> = this.id,
                                rev: String? = this.rev,
                                lastModified: CDMValue<CDMAuditData>? = this.lastModified,
                                originator: CDMValue<CDMAuditData>? = this.originator,
                                documentState: CDMEnumValue<CDMDocumentState>? = this.documentState) : CDMDeviceConfiguration =
        CDMDeviceConfiguration(refImplant, programs, refElectrodeFlagging, belongsTo, id, rev, lastModified, originator, documentState)

fun CDMDeviceConfiguration.Companion.fromJson(json: Map<String, Any?>) : CDMValue<CDMDeviceConfiguration> =

        CDM.fromJson(json).flatMap {

            // Subclass instances pass the is check; any other entity becomes Unrecognised, keeping
            // the input map and pairing its schema with SCHEMA.
            when (it) {

                is CDMDeviceConfiguration            -> it.asCDMValue

                else                                 ->
                    Unrecognised(CDMUnrecognisedEntity (json),
                            IncompatibleSchema(it.schema, SCHEMA))
            }
        }

fun CDMDeviceConfiguration.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMValue<CDMDeviceConfiguration> =

        json.tryGetSchema().flatMap { persistedSchema ->

            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // If either version string fails to parse, the result is the Unrecognised branch
            // below.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            val sameSchema =
                    persistedSchema.schema == SCHEMA.schema &&
                            persistedSchema.`class` == SCHEMA.`class`

            // accepts persisted data of the same schema and class up to the current major version
            if(persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion))

            else Unrecognised(CDMUnrecognisedEntity (json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {

            // belongsTo and _id are required lookups. A null entry in the programs array becomes
            // Recognised(null), so the list keeps the array's length and positions.
            CDMDeviceConfiguration(
                    refImplant = tryLookupOptionalElement("ref_Implant")?.let { CDMRootIdentifier.fromJson(it) },
                    programs = tryLookupOptionalObjectArray("programs")?.map { it?.let { CDMProgram.fromJson(it)} ?: Recognised(null) },
                    refElectrodeFlagging = tryLookupOptionalElement("ref_ElectrodeFlagging")?.let { CDMOwnedIdentifier.fromJson(it) },
                    belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) } )

        }
    }
