package com.privario.cdm

/**
 * Returns the map unchanged for every earlier schema version, so any older version accepted by
 * fromJsonStrict is parsed with the current field layout.
 */
internal fun CDMDeviceConfiguration.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
) = json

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

/**
 * Lenient parse: dispatches on the embedded schema through CDM.fromJson and yields Unrecognised
 * with IncompatibleSchema when the result is some other entity type.
 */
fun CDMDeviceConfiguration.Companion.fromJson(json: Map<String, Any?>) : CDMValue<CDMDeviceConfiguration> =

        CDM.fromJson(json).flatMap {

            when (it) {

                is CDMDeviceConfiguration            -> it.asCDMValue

                else                                 ->
                    Unrecognised(CDMUnrecognisedEntity (json),
                            IncompatibleSchema(it.schema, SCHEMA))
            }
        }

/**
 * Strict parse: checks schema, class and version here before any field is read.
 */
fun CDMDeviceConfiguration.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMValue<CDMDeviceConfiguration> =

        json.tryGetSchema().flatMap { persistedSchema ->

            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // Either parse may return null; a null for either version makes the document
            // Unrecognised.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            // A persisted major version of 1 against a current major of 2 is accepted, while 3
            // against 2 is not; minor versions are never compared.
            val sameSchema =
                    persistedSchema.schema == SCHEMA.schema &&
                            persistedSchema.`class` == SCHEMA.`class`

            // accepts persisted data of the same schema and class up to the current major version
            if(persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion))

            else Unrecognised(CDMUnrecognisedEntity (json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {

            // Only belongsTo and _id are required; every other field may be absent and then stays
            // null. A null entry inside programs becomes Recognised(null), so the list keeps its
            // length and order.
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
