/*
 * Describes a data channel as a typed entity: a required channel string, a channel type enum value
 * and an optional name, plus a fixed schema. toJson writes these under the Key names with the
 * schema, and writeReplace routes Java serialisation through that JSON text. fromJson narrows the
 * result of the generic CDM.fromJson, while fromJsonStrict checks the schema itself, passes the
 * JSON through updateJson and rebuilds a plain CDMDataChannel. copy dispatches on
 * CDMDataChannelPush and CDMDataChannelPull so that those kinds keep their category.
 */
package com.privario.cdm

open class CDMDataChannel(
    val channel: String,
    channelType: CDMEnumValue<CDMDataChannelType>,
    val name: String? = null
) : CDMTypedEntity() {

    /**
     * Declared outside the constructor and set once in init, so it stays read-only like channel
     * and name.
     */
    val channelType: CDMEnumValue<CDMDataChannelType>

    init {
        this.channelType = channelType
    }

    override val schema: CDMSchemaFor<CDMDataChannel> get() {
        return SCHEMA
    }

    object Key {

        const val CHANNEL: String = "channel"

        const val CHANNEL_TYPE: String = "channelType"

        const val NAME: String = "name"

        const val SCHEMA: String = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of different runtime classes never compare equal, even when channel, type and
        // name match.
        if (javaClass != other?.javaClass) return false

        other as CDMDataChannel

        if (channel != other.channel) return false
        if (channelType != other.channelType) return false
        if (name != other.name) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * A null name adds 0, and the fields mirror equals, keeping hashCode consistent with it.
     */
    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }


    /**
     * The name key is written even when name is null, so the map always holds all four keys.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        json[Key.CHANNEL] = channel
        json[Key.CHANNEL_TYPE] = channelType.toJson()
        json[Key.NAME] = name

        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    /**
     * Serialisation writes a CDMSerialised holding the raw JSON string and the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDataChannel")

    companion object {
        private const val serialVersionUID: Long = 1

        // fromJsonStrict accepts stored JSON only when its schema and class match this value and
        // its major version is not newer.
        val SCHEMA: CDMSchemaFor<CDMDataChannel> = CDMSchemaFor(
            "Privario",
            "Data Channel",
            "1.0"
        )
    }
}

/**
 * Push and Pull instances are handed to their own copy with their current category, so the result
 * keeps its kind; any other instance comes back as a plain CDMDataChannel.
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
 * The as? cast accepts any CDMDataChannel, subclasses included; anything else becomes Unrecognised
 * with that entity's schema and the expected one.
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
        // A version that fails to parse gives null, and the check below then treats the JSON as
        // incompatible.
        val expectedVersion = expectedSchema.version.let(CDMVersion.Companion::parse)
        val persistedVersion = persistedSchema.version.let(CDMVersion.Companion::parse)
        val isSameSchema =
            persistedSchema.schema == expectedSchema.schema && persistedSchema.`class` == expectedSchema.`class`
        // As with country settings, only major versions are compared, so a differing minor still
        // passes once schema and class match.
        if (persistedVersion != null && expectedVersion != null && isSameSchema && persistedVersion.major <= expectedVersion.major) {
            // Compatible JSON goes through updateJson before parsing, so any migration would take
            // place here.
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
            // The keys are spelled literally here and must stay in step with Key; channel and
            // channelType are required, and no category is read, so this path never yields a Push
            // or Pull channel.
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
 * Returns the map untouched whatever fromSchemaVersion is.
 */
internal fun CDMDataChannel.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
