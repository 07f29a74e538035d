/*
 * Decodes the payload bytes into a JSON schema at construction and indexes its items by name. The
 * raw bytes stay readable as chunks through Payload.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.util.inflate
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.ByteArrayInputStream
import java.io.InputStreamReader

open class SchemaPayload(data: ByteArray) : Payload(data) {

    var schema: Schema
    var itemsByName: MutableMap<String, SchemaItem> = mutableMapOf()

    init {
        // The bytes go through inflate and are read as UTF-8 text before Gson parses them. Bad
        // input therefore makes construction fail.
        val objs = ByteArrayInputStream(data).inflate().use {
            InputStreamReader(it, Charsets.UTF_8).readText()
        }
        val gson = Gson()
        schema = gson.fromJson(objs, Schema::class.java)
        // If two items share a name, the later one replaces the earlier one in itemsByName.
        schema.items.forEach { schemaItem ->
            itemsByName[schemaItem.name] = schemaItem
        }
    }

    data class Schema(
        @SerializedName("version") val version: String,
        @SerializedName("Items") val items: List<SchemaItem>
    )

    data class SchemaItem(
        @SerializedName("Name") val name: String,
        @SerializedName("Type") val type: String,
        @SerializedName("Offset") val offset: Int,
        @SerializedName("Size") val size: Int,
        @SerializedName("Count") val count: Int?,
        @SerializedName("CounterSize") val counterSize: Int?
    ) {
        /**
         * A CircularBuffer takes counterSize + count * size, for example 4 + 10 * 8 = 84. Such an
         * item must have count and counterSize set. Any other type takes size.
         */
        fun totalSize(): Int =
            if (type == "CircularBuffer") {
                counterSize!! + count!! * size
            } else {
                size
            }
    }
}
