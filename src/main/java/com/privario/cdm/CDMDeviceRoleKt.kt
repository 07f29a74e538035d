/*
 * Extension functions that copy a device role by its concrete subtype and build one from a JSON
 * map. Strict parsing reads the stored schema and accepts it only when name and class match and
 * the major version is not newer. Accepted JSON passes through updateJson, then is parsed into a
 * new CDMDeviceRole.
 */
package com.privario.cdm

public fun CDMDeviceRole.copy(): CDMDeviceRole {
    // Any subtype not listed yields a plain CDMDeviceRole.
    return when (this) {
        is CDMPrivarioImplant -> copy(electrodes, implantFamily, implantType, implantID)
        is CDMSoundProcessor -> copy(soundProcessorFamily, soundProcessorType)
        is CDMBoneConductionImplant -> copy(implantFamily, implantType, chipID)
        is CDMBoneConductionSoundProcessor -> copy(soundProcessorFamily, soundProcessorType)
        else -> CDMDeviceRole()
    }
}

public fun CDMDeviceRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMDeviceRole> {
    // A parsed entity that is not a device role becomes Unrecognised with IncompatibleSchema.
    return CDM.fromJson(json).flatMap {
        (it as? CDMDeviceRole)
                ?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }
}

public fun CDMDeviceRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMDeviceRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val expectedVersion = CDMVersion.parse(SCHEMA.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val compatible = persistedSchema.schema == CDMDeviceRole.SCHEMA.schema &&
                persistedSchema.`class` == CDMDeviceRole.SCHEMA.`class`

        // Stored 1.7 against expected 1.0 passes, 2.0 fails, and a null parse on either side
        // fails.
        if (persistedVersion != null && expectedVersion != null && compatible &&
                persistedVersion.major <= expectedVersion.major) {
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, CDMDeviceRole.SCHEMA))
        }
    }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { CDMDeviceRole() }
        }
}

/**
 * Returns the map unchanged for any version.
 */
internal fun CDMDeviceRole.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
