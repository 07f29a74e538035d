/*
 * Extension functions for the remote-assist feature configuration: copying with changes, and two
 * ways to decode it from a JSON map. fromJson uses the generic CDM decoder, then checks that the
 * result is of this type. fromJsonStrict first reads the schema and rejects any other schema,
 * class or newer major version. It then passes the map through updateJson and builds the object
 * field by field using the Key names. Both decoders return a CDMValue, Recognised on success or
 * Unrecognised with an IncompatibleSchema.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields that
 * change. A new instance is built, and the constructor narrows id again.
 */
fun CDMRemoteAssistFeatureConfiguration.copy(
        minNucleusSmartVersion: CDMAppVersions? = this.minNucleusSmartVersion,
        availability: CDMEnumValue<out CDMAvailabilityStrategy> = this.availability,
        belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<out CDMRemoteAssistFeatureConfiguration> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
        originator: CDMValue<out CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMRemoteAssistFeatureConfiguration =
        CDMRemoteAssistFeatureConfiguration(
            minNucleusSmartVersion = minNucleusSmartVersion,
            availability = availability,
            belongsTo = belongsTo,
            id = id,
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )

/**
 * Any entity type can be decoded here. If it is not this class, the original map is returned as
 * Unrecognised, with the decoded entity's schema set against this class's schema.
 */
fun CDMRemoteAssistFeatureConfiguration.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRemoteAssistFeatureConfiguration> {
    return CDM.fromJson(json).flatMap { entity ->
        val cdmEntity = entity as? CDMRemoteAssistFeatureConfiguration
        cdmEntity?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMRemoteAssistFeatureConfiguration.SCHEMA))
    }
}

fun CDMRemoteAssistFeatureConfiguration.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRemoteAssistFeatureConfiguration> {
    return json.tryGetSchema().flatMap { fromSchema ->
        val thisSchema = CDMRemoteAssistFeatureConfiguration.SCHEMA
        val fromVersion = CDMVersion.parse(fromSchema.version)
        val thisVersion = CDMVersion.parse(thisSchema.version)
        // Example: an incoming "1.3" against this "1.0" passes, since 1 <= 1. An incoming "2.0"
        // fails. A version for which parse returns null also fails.
        if (fromSchema.schema == thisSchema.schema && fromSchema.`class` == thisSchema.`class` && fromVersion != null && thisVersion != null && fromVersion.major <= thisVersion.major) {
            // updateJson receives the parsed incoming version, not this class's version.
            Recognised(updateJson(json, fromVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(fromSchema, thisSchema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Required fields use tryLookupElement. The optional ones use ?.let, so a null lookup
            // becomes a null constructor argument without calling the field decoder.
            CDMRemoteAssistFeatureConfiguration(
                minNucleusSmartVersion = tryLookupOptionalObject(CDMRemoteAssistFeatureConfiguration.Key.MIN_NUCLEUS_SMART_VERSION)?.let(
                    CDMAppVersions.Companion::fromJson
                ),
                availability = tryLookupElement(CDMRemoteAssistFeatureConfiguration.Key.AVAILABILITY).let(
                    CDMAvailabilityStrategy.Companion::fromJson
                ),
                belongsTo = tryLookupElement(CDMRemoteAssistFeatureConfiguration.Key.BELONGS_TO).let {
                    // belongsTo and id share one decoder. The generic type comes from the
                    // constructor parameter each result is assigned to.
                    CDMRootIdentifier.fromJson(it)
                },
                id = tryLookupElement(CDMRemoteAssistFeatureConfiguration.Key.ID).let {
                    CDMRootIdentifier.fromJson(it)
                },
                rev = tryLookupOptionalElement(CDMRemoteAssistFeatureConfiguration.Key.REV)?.let(
                    String.Companion::fromJson
                ),
                lastModified = tryLookupOptionalObject(CDMRemoteAssistFeatureConfiguration.Key.LAST_MODIFIED)?.let(
                    CDMAuditData.Companion::fromJson
                ),
                originator = tryLookupOptionalObject(CDMRemoteAssistFeatureConfiguration.Key.ORIGINATOR)?.let(
                    CDMAuditData.Companion::fromJson
                ),
                documentState = tryLookupOptionalElement(CDMRemoteAssistFeatureConfiguration.Key.DOCUMENT_STATE)?.let(
                    CDMDocumentState.Companion::fromJson
                )
            )
        }
    }
}

/**
 * Called by fromJsonStrict only after the schema check passes. It returns the map unchanged for
 * every version, so fields are parsed exactly as written.
 */
fun CDMRemoteAssistFeatureConfiguration.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // No migrations are applied; the JSON is returned as is.
    return json
}
