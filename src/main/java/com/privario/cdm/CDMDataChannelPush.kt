package com.privario.cdm

/**
 * Represents the means by which the backend will push/send data to subscribers.
 */
open class CDMDataChannelPush(
    /**
     * The CDM category of data channel
     */
        val category: CDMEnumValue<CDMDataChannelPushCategory>,
    /**
     * The data channel
     */
        channel: String,
    /**
     * The sample representation
     */
        channelType: CDMEnumValue<CDMDataChannelType>,
    /**
     * The name of the device to push to.
     */
        name: String? = null
) : CDMDataChannel(channel, channelType, name) {
    
    /**
     * Every instance reports the current SCHEMA, even when parsed from an older payload.
     */
    override val schema: CDMSchemaFor<CDMDataChannelPush> = SCHEMA

    /**
     * Returns the CDM as a json object (map node)
     */
    override fun toJson(): Map<String, Any?> {
        // A null name is still written under its key instead of being omitted.
        return mapOf(
            Key.CATEGORY to category.toJson(),
            Key.CHANNEL to channel,
            Key.CHANNEL_TYPE to channelType.toJson(),
            Key.NAME to name,
            Key.SCHEMA to schema.toJson()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison means a subclass instance never equals a CDMDataChannelPush,
        // which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMDataChannelPush

        if (category != other.category) return false
        if (channel != other.channel) return false
        if (channelType != other.channelType) return false
        if (name != other.name) return false
        // Schema takes part in equality, so subclasses reporting a different schema are never
        // equal to this class.
        if (schema != other.schema) return false

        return true
    }
    
    override fun hashCode(): Int {
        // Uses the same fields as equals, combined with the multiplier 31; a null name contributes
        // 0.
        var result = category.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }
    
    /**
     * The keys used by the schema
     */
    object Key {
        const val CATEGORY: String = "category"
        const val CHANNEL: String = "channel"
        const val CHANNEL_TYPE: String = "channelType"
        const val NAME: String = "name"
        /**
         * These strings must match the names that parsing looks up, or round trips will lose
         * fields.
         */
        const val SCHEMA: String = "schema"
    }
    
    /**
     * Uses the serialisation proxy pattern.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMDataChannelPush")

    companion object  {
        /**
         * The schema information for the current version of [CDMDataChannelPush]
         */
        val SCHEMA: CDMSchemaFor<CDMDataChannelPush> = CDMSchemaFor("Privario", "Data Channel.Push", "1.0")
        // Required for java.io.Serializable
        private const val serialVersionUID = 1L
    }
}
