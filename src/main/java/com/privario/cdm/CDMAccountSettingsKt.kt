/*
 * Reads a CDMAccountSettings from a JSON map and builds modified copies of one. fromJson lets the
 * generic CDM.fromJson pick an entity type, then keeps the result only if it is a
 * CDMAccountSettings. fromJsonStrict first checks the map's schema name, class and major version
 * against CDMAccountSettings.SCHEMA. It then hands the map to updateJson and builds the object
 * from its keys.
 */
@file:JvmName("CDMAccountSettingsKt")

package com.privario.cdm

/**
 * Whatever entity CDM.fromJson yields, a type other than CDMAccountSettings becomes Unrecognised,
 * keeping the original map and an IncompatibleSchema that names the schema found and the one
 * expected.
 */
fun CDMAccountSettings.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMAccountSettings> = CDM.fromJson(json).flatMap {
    when (it) {
        is CDMAccountSettings -> it.asCDMValue
        else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMAccountSettings.SCHEMA))
    }
}

/**
 * A failure from tryGetSchema passes straight through the flatMap chain, so no version comparison
 * or field parsing happens.
 */
fun CDMAccountSettings.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAccountSettings> =
        json.tryGetSchema().flatMap {
            val currentSchema = CDMAccountSettings.SCHEMA
            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(it.version)
            val schemaMatches = it.schema == currentSchema.schema && it.`class` == currentSchema.`class`
            // Both versions must parse, and schema and class must be equal. Only the major number
            // is compared: with current 2.x, a persisted 1.x or 2.x is accepted and 3.x is
            // rejected.
            if (persistedVersion != null && currentVersion != null && schemaMatches && persistedVersion.major <= currentVersion.major) {
                // The persisted version is passed on so updateJson knows which schema version the
                // map was written with.
                Recognised(updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, currentSchema))
            }
        }.flatMap {
            // ref_User, username, belongsTo and _id are looked up as required elements. Every
            // other key uses an optional lookup, so its field is null when absent, and
            // lastModified and originator must be JSON objects.
            it.parseJsonCdmValue {
                CDMAccountSettings(refJurisdictionCountry = it.tryLookupOptionalElement("ref_JurisdictionCountry")?.let { CDMRootIdentifier.fromJson(it) },
                        refUser = CDMRootIdentifier.fromJson(it.tryLookupElement("ref_User")),
                        username = String.fromJson(it.tryLookupElement("username")),
                        displayName = it.tryLookupOptionalElement("displayName")?.let { String.fromJson(it) },
                        locale = it.tryLookupOptionalElement("locale")?.let { String.fromJson(it) },
                        verified = it.tryLookupOptionalElement("verified")?.let { Boolean.fromJson(it) },
                        invitationStatus = it.tryLookupOptionalElement("invitationStatus")?.let { CDMAccountInvitationStatus.fromJson(it) },
                        belongsTo = CDMRootIdentifier.fromJson(it.tryLookupElement("belongsTo")),
                        id = CDMRootIdentifier.fromJson(it.tryLookupElement("_id")),
                        rev = it.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                        lastModified = it.tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                        originator = it.tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                        documentState = it.tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) })
            }
        }


/**
 * Returns the map unchanged for every version, so an accepted older document is parsed exactly as
 * stored.
 */
fun CDMAccountSettings.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields to
 * change, and a new instance is returned.
 */
fun CDMAccountSettings.copy(
        refJurisdictionCountry: CDMRootIdentifier<CDMCountry>? = this.refJurisdictionCountry,
        refUser: CDMRootIdentifier<CDMIdentifiableEntity> = this.refUser,
        username: String = this.username,
        displayName: String? = this.displayName,
        locale: String? = this.locale,
        verified: Boolean? = this.verified,
        invitationStatus: CDMEnumValue<CDMAccountInvitationStatus>? = this.invitationStatus,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<CDMAccountSettings> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAccountSettings = CDMAccountSettings(
        refJurisdictionCountry = refJurisdictionCountry,
        refUser = refUser,
        username = username,
        displayName = displayName,
        locale = locale,
        verified = verified,
        invitationStatus = invitationStatus,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
)
