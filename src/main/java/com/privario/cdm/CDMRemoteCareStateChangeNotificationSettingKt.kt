/*
 * Builds and parses the notification setting through extension functions. copy makes a new
 * instance with chosen fields replaced. fromJson uses the generic CDM parser and narrows the
 * result to this type. fromJsonStrict checks that the stored schema is compatible, passes the JSON
 * through updateJson, and then reads the two optional fields. When input cannot be read as this
 * type, the result is Unrecognised, carrying the raw JSON and an IncompatibleSchema.
 */
package com.privario.cdm

/**
 * No schema parameter is needed because every instance uses the fixed SCHEMA.
 */
public fun CDMRemoteCareStateChangeNotificationSetting.copy(
    stateChangeTo: CDMEnumValue<out CDMRecipientCheckWorkflowState>? = this.stateChangeTo,
    notificationType: CDMEnumValue<out CDMRemoteCareStateChangeNotificationType>? = this.notificationType
): CDMRemoteCareStateChangeNotificationSetting =
    CDMRemoteCareStateChangeNotificationSetting(
        stateChangeTo = stateChangeTo,
        notificationType = notificationType
    )

/**
 * If the generic parser yields an entity of some other type, the result is Unrecognised, with an
 * IncompatibleSchema running from that entity's schema to SCHEMA.
 */
public fun CDMRemoteCareStateChangeNotificationSetting.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRemoteCareStateChangeNotificationSetting> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMRemoteCareStateChangeNotificationSetting)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

public fun CDMRemoteCareStateChangeNotificationSetting.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRemoteCareStateChangeNotificationSetting> =
    json.tryGetSchema()
        .flatMap { schema ->
            val latestSchema = CDMRemoteCareStateChangeNotificationSetting.SCHEMA
            // A version that cannot be parsed gives null here, and null on either side makes the
            // input rejected below.
            val persistedMajorVersion = CDMVersion.parse(schema.version)
            val currentMajorVersion = CDMVersion.parse(latestSchema.version)
            val isSameSchema = schema.schema == latestSchema.schema && schema.`class` == latestSchema.`class`
            // Schema name and class must match exactly. With current "1.0", a persisted "1.3"
            // passes and "2.0" is rejected.
            if (persistedMajorVersion == null || currentMajorVersion == null || !isSameSchema || persistedMajorVersion.major > currentMajorVersion.major)
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, latestSchema))
            else
                Recognised(updateJson(json, persistedMajorVersion))
        }.flatMap { updatedJson ->
            updatedJson.parseJsonCdmValue {
                // A missing key leaves that field null. An unknown notification type string
                // becomes UnrecognisedEnum rather than a failure.
                CDMRemoteCareStateChangeNotificationSetting(
                    stateChangeTo = tryLookupOptionalElement(CDMRemoteCareStateChangeNotificationSetting.Key.STATE_CHANGE_TO)
                        ?.let { CDMRecipientCheckWorkflowState.fromJson(it) },
                    notificationType = tryLookupOptionalElement(CDMRemoteCareStateChangeNotificationSetting.Key.NOTIFICATION_TYPE)
                        ?.let { CDMRemoteCareStateChangeNotificationType.fromJson(it) }
                )
            }
        }

public fun CDMRemoteCareStateChangeNotificationSetting.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // There is no migration at this schema version, so the JSON is returned unchanged for every
    // fromSchemaVersion.
    return json
}
