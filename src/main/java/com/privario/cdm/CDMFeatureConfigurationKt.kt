/*
 * Builds and reads CDMFeatureConfiguration values. copy rebuilds a configuration with chosen
 * fields replaced, and keeps the two listed subtypes as their own type. fromJson hands the JSON to
 * the general CDM decoder and accepts only feature configurations. fromJsonStrict checks the
 * stored schema itself, passes the JSON through updateJson and then reads the base fields one by
 * one. A mismatch in either reader comes back as Unrecognised, which holds the raw JSON.
 */
package com.privario.cdm

internal fun CDMFeatureConfiguration.copy(
        availability: CDMEnumValue<CDMAvailabilityStrategy> = this.availability,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<CDMFeatureConfiguration> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMFeatureConfiguration {
    // The branch depends on the runtime type. After the smart cast, the copy calls below resolve
    // to the subtype's own copy method, because a member wins over this extension. Their arguments
    // are positional, so they must follow that method's parameter order.
    return when (this) {
        is CDMReliabilityMetricsFeatureConfiguration -> {
            // The identifier is rebuilt from id.value through toCdmIdentifier before it is passed
            // on. samplingPeriodInSeconds is always taken from this, so this function cannot
            // change it.
            copy(
                    samplingPeriodInSeconds,
                    availability,
                    belongsTo,
                    id.value.toCdmIdentifier(),
                    rev,
                    lastModified,
                    originator,
                    documentState
            )
        }
        is CDMRemoteAssistFeatureConfiguration -> {
            // This follows the same pattern, with minNucleusSmartVersion carried over unchanged
            // from this.
            copy(
                    minNucleusSmartVersion,
                    availability,
                    belongsTo,
                    id.value.toCdmIdentifier(),
                    rev,
                    lastModified,
                    originator,
                    documentState
            )
        }
        else -> {
            // Any other runtime type comes back as a plain CDMFeatureConfiguration built from the
            // seven arguments, so fields held only by such a subtype are not kept.
            CDMFeatureConfiguration(
                    availability,
                    belongsTo,
                    id,
                    rev,
                    lastModified,
                    originator,
                    documentState
            )
        }
    }
}

/**
 * If the general decoder yields some other entity, the result is Unrecognised with the raw JSON.
 * Its IncompatibleSchema names the decoded entity's schema against SCHEMA.
 */
internal fun CDMFeatureConfiguration.Companion.fromJson(json: JsonMap): CDMValue<CDMFeatureConfiguration> =
        CDM
                .fromJson(json)
                .flatMap {
                    (it as? CDMFeatureConfiguration)
                            ?.asCDMValue
                            ?: Unrecognised(
                                    unrecognised = CDMUnrecognisedEntity(json),
                                    cause = IncompatibleSchema(
                                            schema = it.schema,
                                            expectedCompatibleWith = SCHEMA
                                    )
                            )
                }

/**
 * This always builds the base type, so subtype-only fields in the JSON are not read here.
 */
internal fun CDMFeatureConfiguration.Companion.fromJsonStrict(json: JsonMap): CDMValue<CDMFeatureConfiguration> =
        JsonExtensions
                .tryGetSchema(json)
                .flatMap { persisted ->
                    val schema = SCHEMA

                    //  Attempt to parse both the current schema version and the persisted version
                    val currentVersion = CDMVersion.parse(schema.version)
                    // A version string that CDMVersion.parse cannot read gives null, and the check
                    // below treats null as incompatible.
                    val persistedVersion = CDMVersion.parse(persisted.version)
                    val schemasMatch = persisted.schema == schema.schema && persisted.`class` == schema.`class`

                    //  The schema and class must match and the persisted major version must not be newer than the
                    //  current one; then any version updates are applied. Otherwise the value is Unrecognised as an
                    //  incompatible schema.
                    if (persistedVersion != null && currentVersion != null && schemasMatch &&
                            persistedVersion.major <= currentVersion.major)
                        // Only the major parts are compared. A stored version with the same major
                        // part and a higher minor part is therefore accepted.
                        Recognised(updateJson(json, persistedVersion))
                    else
                        Unrecognised(
                                unrecognised = CDMUnrecognisedEntity(json),
                                cause = IncompatibleSchema(
                                        schema = persisted,
                                        expectedCompatibleWith = schema
                                )
                        )
                }
                .flatMap { compatibleJson ->
                    JsonExtensions.parseJsonCdmValue(compatibleJson) {
                        // availability, belongsTo and _id use the required lookup. _rev,
                        // lastModified, originator and documentState use optional lookups, so each
                        // is null when its lookup returns null.
                        CDMFeatureConfiguration(
                                availability = CDMAvailabilityStrategy.fromJson(
                                        JsonExtensions.tryLookupElement(this, "availability")
                                ),
                                belongsTo = CDMRootIdentifier.fromJson(
                                        JsonExtensions.tryLookupElement(this, "belongsTo")
                                ),
                                id = CDMRootIdentifier.fromJson(
                                        JsonExtensions.tryLookupElement(this, "_id")
                                ),
                                rev = JsonExtensions.tryLookupOptionalElement(this, "_rev")
                                        ?.let { JsonExtensions.fromJson(String, it) },
                                lastModified = JsonExtensions.tryLookupOptionalObject(this, "lastModified")
                                        ?.let { CDMAuditData.fromJson(it) },
                                originator = JsonExtensions.tryLookupOptionalObject(this, "originator")
                                        ?.let { CDMAuditData.fromJson(it) },
                                documentState = JsonExtensions.tryLookupOptionalElement(this, "documentState")
                                        ?.let { CDMDocumentState.fromJson(it) }
                        )
                    }
                }

//  No version migrations exist for this schema, so the JSON is returned unchanged
internal fun CDMFeatureConfiguration.Companion.updateJson(json: JsonMap, fromSchemaVersion: CDMVersion): JsonMap = json
