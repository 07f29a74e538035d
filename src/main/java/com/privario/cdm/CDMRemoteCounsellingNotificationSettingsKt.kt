package com.privario.cdm

/**
 * Copy the object and set any properties that are required.
 */
fun CDMRemoteCounsellingNotificationSettings.copy(
    newMessage: Boolean? = this.newMessage

): CDMRemoteCounsellingNotificationSettings = CDMRemoteCounsellingNotificationSettings(newMessage)

/**
 * Attempt to recover an object from a JSON map.
 *
 * @return `Recognised<CDMRemoteCounsellingNotificationSettings>` when a valid CDMRemoteCounsellingNotificationSettings can be found from the map.
 * Or an `Unrecognised` if the entity cannot be identified (either its [Schema] could not be extracted, or it is incompatible, or a valid object could not be recovered).
 */
@SuppressJavaStatic
fun CDMRemoteCounsellingNotificationSettings.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRemoteCounsellingNotificationSettings> {
    return CDM.fromJson(json).flatMap { entity ->
        val value = (entity as? CDMRemoteCounsellingNotificationSettings)?.asCDMValue
        // A parsed entity of a different type is reported as an incompatible schema, carrying the
        // original JSON so nothing is lost.
        value ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

/**
 * Create a new object from a JSON map, requiring that it conform to a compatible version of the current schema.
 * Otherwise an `Unrecognised` is returned.
 */
fun CDMRemoteCounsellingNotificationSettings.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRemoteCounsellingNotificationSettings> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val current = SCHEMA
        val currentVersion = CDMVersion.parse(current.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Only the major version gates compatibility: a persisted "1.5" is accepted against
        // current "1.0", while "2.0" is rejected. An unparsable version on either side also
        // rejects.
        if (persistedVersion != null && currentVersion != null && persistedSchema.schema == current.schema && persistedSchema.`class` == current.`class` && persistedVersion.major <= currentVersion.major) {
            // Older or same-major JSON is passed through updateJson before parsing so schema
            // migrations can run in one place.
            val updatedJson = updateJson(json, persistedVersion)
            Recognised(updatedJson)
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, current))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMRemoteCounsellingNotificationSettings(
                    newMessage = tryLookupOptionalElement("newMessage")?.let { Boolean.fromJson(it) }

            )
        }
    }
}

/**
 * Update the JSON for the entity based on the [fromSchemaVersion].
 * The JSON is 'mutable' for performance reasons however it must not be modified by the function. A mutable map will be returned.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CDMRemoteCounsellingNotificationSettings.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): CDMJsonObject = json
