/*
 * Offers three extensions on CDMClinicalObservation: a copy that dispatches on the runtime subtype
 * so subclass fields survive, a lenient fromJson built on the generic CDM decoder, and a
 * fromJsonStrict that checks the schema itself before building the base class from named keys.
 * Both decoders return a CDMValue. When the schema does not fit, they return Unrecognised, which
 * wraps the raw map and an IncompatibleSchema.
 */
package com.privario.cdm

/**
 * Each listed subtype passes its own fields unchanged and re-wraps id through toCdmIdentifier so
 * it takes the subtype's identifier type. Any other subtype falls through to else and comes back
 * as a plain CDMClinicalObservation, dropping its extra fields.
 */
fun CDMClinicalObservation.copy(dateTime: CDMDateTime = this.dateTime, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo, id: CDMRootIdentifier<out CDMClinicalObservation> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMClinicalObservation = when (this) {
    is CDMDeviceObservation -> this.copy(this.refDevice, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    is CDMClinicalAnnotation -> this.copy(this.refTarget, this.text, this.context, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    is CDMAudiogram -> this.copy(this.locus, this.thresholds, this.algorithm, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    is CDMSpeechReceptionThreshold -> this.copy(this.locus, this.measurements, this.algorithm, this.refDevices, this.refDeviceConfigurations, this.slotState, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    is CDMClinicalPhotoset -> this.copy(this.locus, this.items, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    is CDMElectrodeComplianceObservation -> this.copy(this.linkParameters, this.implantVoltageParameters, this.rfPowerLevel, this.adaptivePowerLevelMode, this.activeSlotNumber, this.channels, this.refDeviceConfiguration, this.resultType, this.implantFamily, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    else -> CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState)
}
/**
 * CDM.fromJson may decode any entity. A result that is a CDMClinicalObservation, including any
 * subtype, is returned as is; anything else becomes Unrecognised and records the decoded entity's
 * schema against this class's SCHEMA.
 */
fun CDMClinicalObservation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalObservation> = CDM.fromJson(json).flatMap { entity ->
    when (val tempRecognised = (entity as? CDMClinicalObservation)?.asCDMValue) {
        null -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMClinicalObservation.SCHEMA))
        else -> tempRecognised
    }
}
/**
 * Accepts input only when its schema and class strings equal SCHEMA's and its major version is not
 * above the current one. Against the current 2.0, a persisted 1.4 or 2.9 passes, while 3.0 fails,
 * as does a version that does not parse.
 */
fun CDMClinicalObservation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalObservation> = json.tryGetSchema().flatMap { schema ->
    val compatibleVersion = (CDMVersion.parse(SCHEMA.version) != null)

    val compatibleName = (schema.schema == SCHEMA.schema)

    val compatibleClass = (schema.`class` == SCHEMA.`class`)

    val isCompatible = (compatibleVersion && compatibleName && compatibleClass)
    when (isCompatible) {
        true -> { val compatiblePersistedVersion = CDMVersion.parse(schema.version)
            val compatibleCurrentVersion = CDMVersion.parse(SCHEMA.version)
            when (compatiblePersistedVersion != null && compatibleCurrentVersion != null && isCompatible && compatiblePersistedVersion.major <= compatibleCurrentVersion.major) {
                // The persisted version is handed to updateJson as the migration source before the
                // fields are parsed.
                true -> Recognised(updateJson(json, compatiblePersistedVersion))
                false -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
            }
        }
        false -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
    }
}.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue { CDMClinicalObservation(
    CDMDateTime.fromJson(tryLookupElement(CDMClinicalObservation.Key.DATE_TIME)),
    CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalObservation.Key.BELONGS_TO)),
    CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalObservation.Key.ID)),
    tryLookupOptionalElement(CDMClinicalObservation.Key.REV)?.let { String.fromJson(it) },
    tryLookupOptionalObject(CDMClinicalObservation.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
    tryLookupOptionalObject(CDMClinicalObservation.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
    tryLookupOptionalElement(CDMClinicalObservation.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
) } }
/**
 * Migration hook that returns json unchanged for every fromSchemaVersion.
 */
fun CDMClinicalObservation.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
