/*
 * Models a pull data channel as a CDMDataChannel with an added category, and converts it to and
 * from JSON maps. toJson writes each field plus the fixed schema under the Key names, and
 * writeReplace wraps that JSON in CDMSerialised for Java serialisation. fromJsonStrict first
 * checks the persisted schema name, class and major version against SCHEMA, passes compatible JSON
 * through updateJson, then reads the fields. fromJson instead goes through the general CDM parser
 * and accepts the result only if it is a CDMDataChannelPull.
 */
package com.privario.cdm

class CDMDataChannelPull internal constructor(
    category: CDMEnumValue<CDMDataChannelPullCategory>,
    channel: String,
    channelType: CDMEnumValue<CDMDataChannelType>,
    name: String? = null
) : CDMDataChannel(channel, channelType, name) {

    /**
     * These names are used by toJson, while fromJsonStrict reads the same names as literal
     * strings, so renaming a key means changing both places.
     */
    object Key {
        const val CATEGORY = "category"
        const val CHANNEL = "channel"
        const val CHANNEL_TYPE = "channelType"
        const val NAME = "name"
        const val SCHEMA = "schema"
    }

    val category: CDMEnumValue<CDMDataChannelPullCategory> = category

    /**
     * Every instance reports the same companion SCHEMA, so the schema comparison in equals and the
     * schema term in hashCode never tell two pull channels apart.
     */
    override val schema: CDMSchemaFor<CDMDataChannelPull> = SCHEMA

    /**
     * Equality needs the exact same runtime class and equal category, channel, channelType, name
     * and schema; two null names count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMDataChannelPull

        if (category != other.category) return false
        if (channel != other.channel) return false
        if (channelType != other.channelType) return false
        if (name != other.name) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + channelType.hashCode()
        // A null name adds 0 to the hash, which keeps hashCode consistent with equals treating two
        // null names as equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * An absent name is written as a null entry rather than left out, and the schema is always
     * included so that a reader can identify the type.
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
    * Java serialisation stores the JSON text together with the type name instead of the object's
    * fields.
    */
   override fun writeReplace(): Any = CDMSerialised(json = toJson().toRawJson().toRawString(), typeName = "CDMDataChannelPull")

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMDataChannelPull> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Data Channel.Pull",
                version = "1.0"
            )
    }

}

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
    // An entity that parses but is of another type becomes Unrecognised, with an
    // IncompatibleSchema holding its own schema and this type's SCHEMA.
    return CDM.fromJson(json).flatMap { entity -> (entity as? CDMDataChannelPull)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMDataChannelPull.SCHEMA)) }
}

/**
 * Updates the [json] for the version of [CDMDataChannelPull] at [fromSchemaVersion] to the current applicable version of [CDMDataChannelPull]
 */
@Suppress("UNUSED_PARAMETER")
fun CDMDataChannelPull.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // The JSON is returned unchanged, so any accepted older version is read with the current field
    // names.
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
        val sameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Compatible when it is the same schema type and not of a newer major version
        if (persistedVersion != null && currentVersion != null && sameType && persistedVersion.major <= currentVersion.major) {
            Recognised(CDMDataChannelPull.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {
            val category = CDMDataChannelPullCategory.fromJson(tryLookupElement("category"))
            val channel = String.fromJson(tryLookupElement("channel"))
            val channelType = CDMDataChannelType.fromJson(tryLookupElement("channelType"))
            // Only name is looked up as optional, so a missing name element gives a null name.
            val name = tryLookupOptionalElement("name")?.let { String.fromJson(it) }
            CDMDataChannelPull(category, channel, channelType, name)
        }
    }
}
