package com.privario.cdm

/**
 * Dispatches on the runtime subtype so a push or pull channel keeps its category and stays the
 * same subtype; only other instances fall back to a plain CDMDataChannel.
 */
internal fun CDMDataChannel.copy(
    channel: String = this.channel,
    channelType: CDMEnumValue<CDMDataChannelType> = this.channelType,
    name: String? = this.name
): CDMDataChannel = when (this) {
    is CDMDataChannelPush -> this.copy(category = this.category, channel = channel, channelType = channelType, name = name)
    is CDMDataChannelPull -> this.copy(category = this.category, channel = channel, channelType = channelType, name = name)
    else -> CDMDataChannel(
        channel = channel,
        channelType = channelType,
        name = name
    )
}

/**
 * Lenient parse: accepts any entity CDM.fromJson recognises, but returns Unrecognised with an
 * IncompatibleSchema reason when that entity is not a CDMDataChannel.
 */
fun CDMDataChannel.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMDataChannel> =
    CDM.fromJson(json).flatMap { cdm ->
        (cdm as? CDMDataChannel)?.asCDMValue
            ?: Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(
                    schema = cdm.schema,
                    expectedCompatibleWith = CDMDataChannel.SCHEMA
                )
            )
    }

fun CDMDataChannel.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMDataChannel> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val expectedSchema = CDMDataChannel.SCHEMA
        val expectedVersion = expectedSchema.version.let(CDMVersion.Companion::parse)
        val persistedVersion = persistedSchema.version.let(CDMVersion.Companion::parse)
        val isSameSchema =
            persistedSchema.schema == expectedSchema.schema && persistedSchema.`class` == expectedSchema.`class`
        // Accepts the same schema and class name with any major version up to the expected one, so
        // older payloads are migrated and newer majors are rejected. An unparsable version on
        // either side also rejects.
        if (persistedVersion != null && expectedVersion != null && isSameSchema && persistedVersion.major <= expectedVersion.major) {
            Recognised(
                CDMDataChannel.updateJson(
                    json = json,
                    fromSchemaVersion = persistedVersion
                )
            )
        } else {
            Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(
                    schema = persistedSchema,
                    expectedCompatibleWith = expectedSchema
                )
            )
        }
    }.flatMap { migratedJson ->
        migratedJson.parseJsonCdmValue {
            // Channel and channelType are required lookups; name is read only when present, so an
            // absent name deserialises as null.
            val deserialisedChannel = String.fromJson(tryLookupElement("channel"))
            val deserialisedChannelType = CDMDataChannelType.fromJson(tryLookupElement("channelType"))
            val deserialisedName = tryLookupOptionalElement("name")?.let { String.fromJson(it) }

            CDMDataChannel(
                channel = deserialisedChannel,
                channelType = deserialisedChannelType,
                name = deserialisedName
            )
        }
    }

/**
 * Migration hook keyed on the persisted version; at present every version returns the input map
 * unchanged.
 */
internal fun CDMDataChannel.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
