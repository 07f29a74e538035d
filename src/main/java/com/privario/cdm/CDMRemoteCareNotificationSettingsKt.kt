/*
 * Adds copying and JSON reading for the Remote Care notification settings entity. copy rebuilds an
 * instance, taking every omitted argument from the receiver. fromJson decodes through the general
 * CDM.fromJson and accepts the result only when it is this class. fromJsonStrict first checks the
 * stored schema, passes the map through updateJson, and then builds the entity field by field.
 */
package com.privario.cdm

/**
 * schema is not a parameter because every instance takes the fixed SCHEMA.
 */
fun CDMRemoteCareNotificationSettings.copy(
        stateChangeNotifications: List<CDMValue<CDMRemoteCareStateChangeNotificationSetting>>? = this.stateChangeNotifications,
        remoteCounsellingNotifications: CDMValue<CDMRemoteCounsellingNotificationSettings>? = this.remoteCounsellingNotifications,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<CDMRemoteCareNotificationSettings> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRemoteCareNotificationSettings = CDMRemoteCareNotificationSettings(stateChangeNotifications = stateChangeNotifications, remoteCounsellingNotifications = remoteCounsellingNotifications, belongsTo = belongsTo, id = id, rev = rev, lastModified = lastModified, originator = originator, documentState = documentState)

/**
 * If the JSON decodes to some other entity, the raw map is kept inside Unrecognised, together with
 * both schemas.
 */
fun CDMRemoteCareNotificationSettings.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRemoteCareNotificationSettings> = CDM.fromJson(json).flatMap { entity ->
    when (entity) {
        is CDMRemoteCareNotificationSettings -> entity.asCDMValue
        else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

fun CDMRemoteCareNotificationSettings.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRemoteCareNotificationSettings> = json.tryGetSchema().flatMap { persistedSchema ->
    val schema = SCHEMA
    // If either version fails to parse to null, the condition below fails and the JSON is reported
    // as Unrecognised.
    val targetVersion = CDMVersion.parse(schema.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    // The schema name and class must match exactly, while the version is compared by major number
    // only, so a persisted version with a lower or equal major passes.
    val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
    // Only the same schema and class with a major version not newer than ours can be read
    if (persistedVersion != null && targetVersion != null && isSameSchema && persistedVersion.major <= targetVersion.major) {
        // The accepted map goes through updateJson with the persisted version before any field is
        // read.
        Recognised(updateJson(json, persistedVersion))
    } else {
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
    }
}.flatMap { compatibleJson ->
    compatibleJson.parseJsonCdmValue {
        // Only belongsTo and _id use the required lookup; all other fields are optional. Null
        // entries inside the stateChangeNotifications array become Recognised(null) instead of
        // being dropped.
        CDMRemoteCareNotificationSettings(stateChangeNotifications = tryLookupOptionalObjectArray("stateChangeNotifications")?.map { it?.let { CDMRemoteCareStateChangeNotificationSetting.fromJson(it) } ?: Recognised(null) }, remoteCounsellingNotifications = tryLookupOptionalObject("remoteCounsellingNotifications")?.let { CDMRemoteCounsellingNotificationSettings.fromJson(it) }, belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")), id = CDMRootIdentifier.fromJson(tryLookupElement("_id")), rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }, lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }, originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }, documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) })
    }
}

/**
 * Returns the input map unchanged whatever fromSchemaVersion is, so every accepted version is read
 * with the current field layout.
 */
fun CDMRemoteCareNotificationSettings.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
