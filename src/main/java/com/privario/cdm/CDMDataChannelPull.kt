package com.privario.cdm

class CDMDataChannelPull internal constructor(
    category: CDMEnumValue<CDMDataChannelPullCategory>,
    channel: String,
    channelType: CDMEnumValue<CDMDataChannelType>,
    name: String? = null
) : CDMDataChannel(channel, channelType, name) {

    /**
     * JSON field names used by toJson; renaming any of these changes the persisted format.
     */
    object Key {
        const val CATEGORY = "category"
        const val CHANNEL = "channel"
        const val CHANNEL_TYPE = "channelType"
        const val NAME = "name"
        const val SCHEMA = "schema"
    }

    val category: CDMEnumValue<CDMDataChannelPullCategory> = category

    override val schema: CDMSchemaFor<CDMDataChannelPull> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match rather than an is-check, so a pull channel never equals a base
        // CDMDataChannel with the same fields.
        if (javaClass != other?.javaClass) return false

        other as CDMDataChannelPull

        if (category != other.category) return false
        if (channel != other.channel) return false
        if (channelType != other.channelType) return false
        if (name != other.name) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Hashes the same fields equals compares, with a null name contributing 0, so equal instances
     * hash equally.
     */
    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * A null name is still written under its key with a null value rather than being left out.
     */
    override fun toJson(): Map<String, Any?> =
        mapOf(
            Key.CATEGORY to category.toJson(),
            Key.CHANNEL to channel.toJson(),
            Key.CHANNEL_TYPE to channelType.toJson(),
            Key.NAME to name?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

   /**
    * Java serialisation stores the JSON string form under a fixed class name instead of the object
    * graph.
    */
   override fun writeReplace(): Any = CDMSerialised(json = toJson().toRawJson().toRawString(), typeName = "CDMDataChannelPull")

    companion object {
        private const val serialVersionUID = 1L

        // Version "1.0" is the expected schema version; payloads with a higher major version will
        // not parse strictly.
        val SCHEMA: CDMSchemaFor<CDMDataChannelPull> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Data Channel.Pull",
                version = "1.0"
            )
    }

}
