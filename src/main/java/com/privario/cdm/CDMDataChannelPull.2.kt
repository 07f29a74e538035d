package com.privario.cdm

/**
 * Creates a copy of this [CDMDataChannelPull], replacing the specified values
 */
fun CDMDataChannelPull.copy(
    category: CDMEnumValue<CDMDataChannelPullCategory> = this.category,
    channel: String = this.channel,
    channelType: CDMEnumValue<CDMDataChannelType> = this.channelType,
    name: String? = this.name
): CDMDataChannelPull = CDMDataChannelPull(category, channel, channelType, name)

/**
 * Parses the specified [json] into a [CDMValue] of [CDMDataChannelPull].
 * Unlike [fromJsonStrict] this method will successfully parse any compatible [CDMDataChannelPull].
 */
fun CDMDataChannelPull.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMDataChannelPull> {
    // Any entity that parses but is not a CDMDataChannelPull becomes Unrecognised with an
    // IncompatibleSchema error naming the schema found and the one expected.
    return CDM.fromJson(json).flatMap { entity -> (entity as? CDMDataChannelPull)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMDataChannelPull.SCHEMA)) }
}

/**
 * Updates the [json] for the version of [CDMDataChannelPull] at [fromSchemaVersion] to the current applicable version of [CDMDataChannelPull]
 */
@Suppress("UNUSED_PARAMETER")
fun CDMDataChannelPull.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // Returns the json unchanged for every earlier version, so older payloads must already match
    // the current keys.
    return json
}

/**
 * Parses the specified [json] into a [CDMValue] of [CDMDataChannelPull].
 * Unlike [fromJson] this method will only successfully parse CDM that is a regular schema match
 */
fun CDMDataChannelPull.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMDataChannelPull> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMDataChannelPull.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema and class must both match; a matching version alone is not enough.
        val sameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Compatible when it is the same schema type and not of a newer major version
        if (persistedVersion != null && currentVersion != null && sameType && persistedVersion.major <= currentVersion.major) {
            Recognised(CDMDataChannelPull.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {
            // category, channel and channelType are required lookups; only name may be absent.
            val category = CDMDataChannelPullCategory.fromJson(tryLookupElement("category"))
            val channel = String.fromJson(tryLookupElement("channel"))
            val channelType = CDMDataChannelType.fromJson(tryLookupElement("channelType"))
            // A missing name stays null rather than becoming an empty string.
            val name = tryLookupOptionalElement("name")?.let { String.fromJson(it) }
            CDMDataChannelPull(category, channel, channelType, name)
        }
    }
}
