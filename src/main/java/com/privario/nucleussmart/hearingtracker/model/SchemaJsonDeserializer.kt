/*
 * Reads a data log schema from JSON into a Schema made of a version and its entries. The text goes
 * through Gson's parser, and then the root object's version string is parsed and rejected if it is
 * unreadable or above 2.x. Each element of the Items array becomes a SchemaEntry through
 * deserializeItem, which recurses into EntryFormat for nested entries. When a single item cannot
 * be read, valueOrLogError reports it to the logSkippedItem callback and the item is dropped.
 * Failures at root level throw instead.
 */
package com.privario.nucleussmart.hearingtracker.model

import com.privario.sabretooth.model.SemanticVersion
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * Parses a data log schema from JSON, logging and skipping entries that cannot be read.
 */
class SchemaJsonDeserializer(private val logSkippedItem: (String) -> Unit) {
    /**
     * Malformed JSON text fails inside parseString, which is outside any item-level catch, so the
     * whole call throws.
     */
    fun deserialize(s: String): Schema {
        val tree = JsonParser.parseString(s)
        return deserialize(tree)
    }

    fun deserialize(json: JsonElement): Schema {
        val root = json.asJsonObject
        // A missing version field throws here, because root-level reads are not wrapped in
        // valueOrLogError.
        val versionString = root.getString("version")

        val version = SemanticVersion.parse(versionString)
            ?: throw UnknownSchemaVersionException(versionString)

        // Any 2.x.y passes because the ceiling's minor and patch are Int.MAX_VALUE, while 3.0.0
        // throws.
        if (version > MAX_SUPPORTED_SCHEMA_VERSION) {
            throw UnsupportedSchemaVersionException(version)
        }

        val itemsArray = root.getAsJsonArray("Items")
        // Failed items become null and are filtered out, so the surviving entries keep their JSON
        // order. A missing Items array throws rather than giving an empty schema.
        val parsedItems = itemsArray?.let { array ->
            array.map { element ->
                valueOrLogError { deserializeItem(element) }
                    ?.let { checkSupport(it, version) }
            }.filterNotNull()
        } ?: throw MissingSchemaItemsException()

        return Schema(version, parsedItems)
    }

    private fun checkSupport(entry: SchemaEntry, version: SemanticVersion): SchemaEntry? {
        // This applies only to top-level items of a schema at exactly 1.0.0. Nested EntryFormat
        // entries never pass through this check.
        if (version == SemanticVersion(1, 0, 0) && entry.name in listOf("CgElectrodeImpedance", "MpElectrodeImpedance")) {
            logSkippedItem("'${entry.name}' not supported from schema $version [RC-282]")
            return null
        } else {
            return entry
        }
    }

    private fun deserializeItem(json: JsonElement): SchemaEntry {
        val item = json.asJsonObject

        // When absent, Count and CountsPerEntry default to 1 and CounterSize to zero bits, while
        // Type, EntryFormat and Mapping stay null. Name, Offset and Size are required.
        return SchemaEntry(
            name = item.getString("Name"),
            type = item.getLogItemType("Type"),
            offset = item.getBitCount("Offset", "BitOffset"),
            size = item.getBitCount("Size", "BitSize"),
            count = item.getOptionalInt("Count") ?: 1,
            counterSize = item.tryGetBitCount("CounterSize", "BitCounterSize") ?: BitCount(0),
            countsPerEntry = item.getOptionalInt("CountsPerEntry") ?: 1,
            entryFormat = item.getEntryFormat("EntryFormat"),
            mapping = item.getMapping("Mapping")
        )
    }

    private fun JsonObject.getMapping(fieldName: String): Map<Int, String>? {
        // Keys that are not integers are dropped, so {"1":"On","x":"Off"} yields {1=On}.
        return this.getAsJsonObject(fieldName)?.entrySet()?.mapNotNull { (key, item) ->
            key.toIntOrNull()?.to(item.asString ?: "")
        }?.toMap()
    }

    private fun JsonObject.getLogItemType(fieldName: String): LogItemType? {
        // An absent Type gives null, but an unknown name throws, which skips the item.
        return get(fieldName)?.asString?.let { LogItemType.stringMappings[it] ?: throw JsonParseException("Unrecognized log item type: $it") }
    }

    private fun JsonObject.getBitCount(byteField: String, bitField: String): BitCount {
        return tryGetBitCount(byteField, bitField) ?: throw JsonParseException("Could not get Int from '$byteField' or '$bitField' in:\n${this}")
    }

    private fun JsonObject.getString(fieldName: String): String {
        return get(fieldName)?.asString ?: throw JsonParseException("Could not get String from '$fieldName' field in:\n${this}")
    }

    /**
     * The byte field wins when both are present. For example, Size=2 goes through
     * BitCount.fromBytes(2), and BitSize=12 becomes BitCount(12).
     */
    private fun JsonObject.tryGetBitCount(byteField: String, bitField: String): BitCount? {
        return getOptionalInt(byteField)?.let { BitCount.fromBytes(it) }
            ?: getOptionalInt(bitField)?.let { BitCount(it) }
    }

    /**
     * An absent field gives null. A present field that is not a JSON number, such as the string
     * "3", throws and skips the item.
     */
    private fun JsonObject.getOptionalInt(fieldName: String): Int? {
        val el = get(fieldName)
        return el?.let {
            if (el is JsonPrimitive && el.isNumber) {
                el.asInt
            } else {
                throw JsonParseException("getOptionalInt: '$fieldName' exists but does not contain a valid integer:\n${this}")
            }
        }
    }

    private fun JsonObject.getEntryFormat(fieldName: String): List<SchemaEntry>? {
        // Nested entries are skipped one by one on error, just like top-level items, so one bad
        // child does not drop its parent.
        return get(fieldName)?.asJsonArray?.map {
            valueOrLogError { deserializeItem(it) }
        }?.filterNotNull()
    }

    /**
     * Only these two exception types become a log line and null. Any other exception propagates
     * out of deserialize.
     */
    private fun <T> valueOrLogError(action: () -> T): T? {
        return try {
            action()
        } catch (jpe: JsonParseException) {
            logSkippedItem(jpe.message ?: jpe.toString())
            null
        } catch (dse: DataLogSchemaException) {
            logSkippedItem(dse.message ?: dse.toString())
            null
        }
    }

    private companion object {
        private val MAX_SUPPORTED_SCHEMA_VERSION = SemanticVersion(2, Int.MAX_VALUE, Int.MAX_VALUE)
    }
}
