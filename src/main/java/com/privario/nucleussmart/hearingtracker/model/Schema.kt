/*
 * Decodes raw log bytes into one counter per schema entry, in entry order, using a schema parsed
 * from a string.
 */
package com.privario.nucleussmart.hearingtracker.model

import com.privario.common.util.SLog
import com.privario.sabretooth.model.SemanticVersion

class Schema(
    val version: SemanticVersion,
    val items: List<SchemaEntry>
) {
    fun interpret(bytes: ByteArray): List<Counter> {
        return items.map { it.interpret(bytes) }
    }

    companion object {
        /**
         * Skipped items are passed to the callback, which logs them as warnings by default.
         */
        fun parse(s: String, logSkippedItem: (String) -> Unit = { SLog.w("%s", it) }): Schema =
            SchemaJsonDeserializer(logSkippedItem).deserialize(s)
    }
}
