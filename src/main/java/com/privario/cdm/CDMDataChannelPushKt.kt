/*
 * Turns JSON maps into CDMDataChannelPush values and provides a copy helper. fromJson hands the
 * map to the general CDM.fromJson and only narrows the result to this type. fromJsonStrict instead
 * checks the persisted schema itself, passes compatible JSON through updateJson, and then builds
 * the object field by field. updateJson returns the map unchanged.
 */
package com.privario.cdm

/**
 * Builds a new instance in which every argument defaults to the receiver's value, so copy(name =
 * null) changes only name.
 */
public inline fun CDMDataChannelPush.copy(category: CDMEnumValue<CDMDataChannelPushCategory> = this.category, channel: String =
        this.channel, channelType: CDMEnumValue<CDMDataChannelType> = this.channelType, name: String? = this.name): CDMDataChannelPush =
        CDMDataChannelPush(category, channel, channelType, name)

/**
 * Reads a [CDMDataChannelPush] from JSON via [CDM.fromJson].
 * For more control, see [fromJsonStrict], [updateJson] and [CDM.fromJsonStrict].
 */
public fun CDMDataChannelPush.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMDataChannelPush> =
        CDM.fromJson(json).flatMap {
            (it as? CDMDataChannelPush)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
        }

/**
 * Only the major version is compared: with a current version of 2.0, a persisted 2.9 or 1.5 is
 * accepted, but 3.0 is rejected as IncompatibleSchema.
 */
public fun CDMDataChannelPush.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMDataChannelPush> =
        json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchemaVersion = CDMVersion.parse(SCHEMA.version)
            // If either version string fails to parse to a non-null value, isSchemaCompatible
            // becomes false and the result is Unrecognised.
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            val isSchemaCompatible = persistedSchema.schema == SCHEMA.schema
                    && persistedSchema.`class` == SCHEMA.`class`
                    && persistedSchemaVersion != null && currentSchemaVersion != null
                    && persistedSchemaVersion.major <= currentSchemaVersion.major
            // The !! is reached only after the && chain has checked that persistedSchemaVersion is
            // non-null.
            if (isSchemaCompatible) Recognised(updateJson(json, persistedSchemaVersion!!))
            else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The three required fields use tryLookupElement, while name goes through the
                // optional lookup and ?.let, so it stays null when that lookup gives null.
                CDMDataChannelPush(
                        category = tryLookupElement("category").let(CDMDataChannelPushCategory.Companion::fromJson),
                        channel = tryLookupElement("channel").let(String.Companion::fromJson),
                        channelType = tryLookupElement("channelType").let(CDMDataChannelType.Companion::fromJson),
                        name = tryLookupOptionalElement("name")?.let(String.Companion::fromJson)
                )}
        }

/**
 * Returns a JSON `Map` which can be used to create a Persist for the current CDM schema version from a Persist of an
 * earlier, compatible schema version.
 */
public fun CDMDataChannelPush.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
        json
