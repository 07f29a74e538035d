/*
 * Extension functions give CDMCIImpedancesObservation a copy with selected fields changed and two
 * JSON decoders. fromJson passes the map to the generic CDM.fromJson and keeps the result only if
 * it is this type. fromJsonStrict reads the persisted schema and rejects an incompatible one. It
 * then runs the map through updateJson and builds the object key by key. Both decoders return a
 * CDMValue, so a rejected document comes back as Unrecognised still holding the original map.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields to
 * change; all twelve are forwarded by name to the constructor.
 */
fun CDMCIImpedancesObservation.copy(channels: List<CDMValue<CDMCIImpedance>>? = this.channels,
                                    refElectrodeFlagging: CDMOwnedIdentifier<CDMCIElectrodesFlaggingState>? = this.refElectrodeFlagging,
                                    resultType: CDMEnumValue<CDMCIImpedancesObservationResult>? = this.resultType,
                                    implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = this.implantFamily,
                                    refDevice: CDMRootIdentifier<CDMDevice>? = this.refDevice,
                                    dateTime: CDMDateTime = this.dateTime,
                                    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
                                    id: CDMRootIdentifier<CDMCIImpedancesObservation> = this.id,
                                    rev: String? = this.rev,
                                    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
                                    originator: CDMValue<CDMAuditData>? = this.originator,
                                    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMCIImpedancesObservation =
        CDMCIImpedancesObservation(
                        channels =  channels,
                        refElectrodeFlagging =  refElectrodeFlagging,
                        resultType =  resultType,
                        implantFamily =  implantFamily,
                        refDevice =  refDevice,
                        dateTime =  dateTime,
                        belongsTo =  belongsTo,
                        id =  id,
                        rev =  rev,
                        lastModified =  lastModified,
                        originator =  originator,
                        documentState =  documentState)


/**
 * Whatever entity the generic decoder yields is downcast. If it is another CDM type, the result is
 * Unrecognised with the original json and an IncompatibleSchema pairing that entity's schema with
 * this type's SCHEMA.
 */
fun CDMCIImpedancesObservation.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMCIImpedancesObservation> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMCIImpedancesObservation)?.asCDMValue ?:
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

/**
 * The schema gate runs first and either rejects the map or yields the migrated one; only then are
 * fields read. Missing optional keys become null fields, while dateTime, belongsTo and _id use the
 * non-optional lookup. Stored keys ref_ElectrodeFlagging, ref_Device, _id and _rev differ from the
 * property names. A null channels entry becomes Recognised(null), so list positions are kept.
 */
fun CDMCIImpedancesObservation.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMCIImpedancesObservation> =
    json.tryGetSchema().flatMap { persistedSchema ->

                val actualSchemaVersion = CDMVersion.parse(persistedSchema.version)
                val expectedSchemaVersion = CDMVersion.parse(this.SCHEMA.version)
                // Schema name and class must match exactly; only the version may differ.
                val sameSchema = persistedSchema.schema == this.SCHEMA.schema
                        && persistedSchema.`class` == this.SCHEMA.`class`

                // A stored major 2 against an expected major 1 is rejected, while an equal or
                // lower major passes whatever its minor.
                if (actualSchemaVersion == null || expectedSchemaVersion == null || !sameSchema || actualSchemaVersion.major > expectedSchemaVersion.major) {
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, this.SCHEMA))
                }
                else {
                    // The stored version is passed on, so updateJson knows which schema version
                    // wrote the document.
                    Recognised(this.updateJson(json, actualSchemaVersion))
                }
            }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue { parsedJson -> CDMCIImpedancesObservation(
                    channels =  parsedJson.tryLookupOptionalObjectArray("channels")?.map { json -> json?.let(
                        {CDMCIImpedance.fromJson(it)}) ?: Recognised(null) },
                    refElectrodeFlagging =  parsedJson.tryLookupOptionalElement("ref_ElectrodeFlagging")?.let({ json -> CDMOwnedIdentifier.fromJson<CDMCIElectrodesFlaggingState>(json)}),
                    resultType =  parsedJson.tryLookupOptionalElement("resultType")?.let({ json -> CDMCIImpedancesObservationResult.fromJson(json)}),
                    implantFamily =  parsedJson.tryLookupOptionalElement("implantFamily")?.let({ json -> CDMPrivarioImplantFamily.fromJson(json)}),
                    refDevice =  parsedJson.tryLookupOptionalElement("ref_Device")?.let({ json -> CDMRootIdentifier.fromJson<CDMDevice>(json)}),
                    dateTime =  parsedJson.tryLookupElement("dateTime").let({ json -> CDMDateTime.fromJson(json)}),
                    belongsTo =  parsedJson.tryLookupElement("belongsTo").let({ json -> CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(json)}),
                    id =  parsedJson.tryLookupElement("_id").let({ json -> CDMRootIdentifier.fromJson<CDMCIImpedancesObservation>(json)}),
                    rev =  parsedJson.tryLookupOptionalElement("_rev")?.let({ json -> String.fromJson(json)}),
                    lastModified =  parsedJson.tryLookupOptionalObject("lastModified")?.let{ json -> CDMAuditData.fromJson(json) },
                    originator =  parsedJson.tryLookupOptionalObject("originator")?.let{ json -> CDMAuditData.fromJson(json) },
                    documentState =  parsedJson.tryLookupOptionalElement("documentState")?.let({ json -> CDMDocumentState.fromJson(json)}))}}

/**
 * fromJsonStrict calls this migration hook; it ignores fromSchemaVersion and returns the map
 * unchanged, so every accepted document is parsed as stored.
 */
fun CDMCIImpedancesObservation.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
        json
