/*
 * Copies notification settings and rebuilds them from JSON. fromJson goes through the general CDM
 * parser and accepts any entity that is notification settings. fromJsonStrict checks the schema
 * itself, passes the accepted JSON through updateJson, and reads the fields by hand into a
 * base-class instance. Both report a mismatch as Unrecognised, pairing the schema that was found
 * with the expected one.
 */
@file:JvmName("CDMNotificationSettingsKt")

package com.privario.cdm

/**
 * Returns the JSON as given for every version, so documents that fromJsonStrict accepts are read
 * without any migration step.
 */
internal fun CDMNotificationSettings.Companion.updateJson(
        json: Json,
        fromSchemaVersion: CDMVersion
): Json =
        json


/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields they
 * change.
 */
fun CDMNotificationSettings.copy(
        belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<out CDMNotificationSettings> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMNotificationSettings =
        // Remote care settings are copied through their own copy so their extra fields are kept.
        if (this is CDMRemoteCareNotificationSettings)
            /**
             * The id is rebuilt from id.value through toCdmIdentifier rather than passed on with
             * its base-class type.
             */
            copy(
                    stateChangeNotifications,
                    remoteCounsellingNotifications,
                    belongsTo = belongsTo,
                    id = id.value.toCdmIdentifier(),
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState
            )
        else CDMNotificationSettings(
                belongsTo = belongsTo,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState)


/**
 * The safe cast also accepts subclasses. Any other entity, for example an organisation, becomes
 * Unrecognised, with its own schema set against SCHEMA.
 */
fun CDMNotificationSettings.Companion.fromJson(json: Json): CDMValue<CDMNotificationSettings> =
        CDM.fromJson(json).flatMap { entity ->
            (entity as? CDMNotificationSettings)?.asCDMValue
                    ?: Unrecognised(CDMUnrecognisedEntity(json),
                            IncompatibleSchema(entity.schema, CDMNotificationSettings.SCHEMA))
        }


fun CDMNotificationSettings.Companion.fromJsonStrict(json: Json): CDMValue<CDMNotificationSettings> =
        json.tryGetSchema().flatMap { schema ->
            val currentSchema = SCHEMA
            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(schema.version)
            val sameSchema = schema.schema == currentSchema.schema
            val sameClass = schema.`class` == currentSchema.`class`
            // Only the major version decides compatibility. With SCHEMA at 1.0, a stored 1.4 is
            // accepted and 2.0 is rejected. A version that fails to parse yields null and is
            // rejected too.
            if (sameSchema && sameClass && persistedVersion != null && currentVersion != null && persistedVersion.major <= currentVersion.major) {
                Recognised(updateJson(json, persistedVersion))
            }
            else
                Unrecognised(CDMUnrecognisedEntity(json),
                        IncompatibleSchema(schema, currentSchema))
        }
                .flatMap { compatibleJson ->
                    compatibleJson.parseJsonCdmValue {
                        // belongsTo and _id use the non-optional lookups, while the keys below
                        // become null when absent. These literal names must match
                        // CDMNotificationSettings.Key for a toJson round trip.
                        val belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(it) }
                        val id = tryLookupElement("_id").let {
                            CDMRootIdentifier.fromJson<CDMNotificationSettings>(it)
                        }
                        val rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
                        val lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                        val originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
                        val documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                        // Only the keys read above reach the result, and the instance is always of
                        // the base class.
                        CDMNotificationSettings(
                                belongsTo = belongsTo,
                                id = id,
                                rev = rev,
                                lastModified = lastModified,
                                originator = originator,
                                documentState = documentState)
                    }
                }
