package com.privario.cdm

/**
 * Typed entity naming one data channel; it has no id or revision and is written as a nested value.
 */
open class CDMDataChannel(
    val channel: String,
    channelType: CDMEnumValue<CDMDataChannelType>,
    val name: String? = null
) : CDMTypedEntity() {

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
        // Comparing runtime classes keeps a subclass from equalling a base instance, which keeps
        // equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMDataChannel

        if (channel != other.channel) return false
        if (channelType != other.channelType) return false
        if (name != other.name) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }


    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        json[Key.CHANNEL] = channel
        // An unrecognised channel type is written back in its own form so that it is preserved on
        // output.
        json[Key.CHANNEL_TYPE] = channelType.toJson()
        json[Key.NAME] = name

        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    /**
     * Java serialisation stores the JSON string form under this class name in place of the object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDataChannel")

    companion object {
        private const val serialVersionUID: Long = 1

        val SCHEMA: CDMSchemaFor<CDMDataChannel> = CDMSchemaFor(
            "Privario",
            "Data Channel",
            "1.0"
        )
    }
}
