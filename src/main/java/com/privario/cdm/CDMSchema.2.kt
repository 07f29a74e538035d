package com.privario.cdm

/**
 * Copies the schema identity with any of schema, class or version replaced; the receiver is left
 * unchanged.
 */
fun CDMSchema.copy(
    schema: String = this.schema,
    `class`: String = this.`class`,
    version: String = this.version
): CDMSchema {
    return CDMSchema(schema, `class`, version)
}

fun CDMSchema.Companion.fromJson(json: Map<String, Any?>): CDMSchema {
    return CDMSchema.fromJsonStrict(json)
}

/**
 * All three keys must be present and hold strings, otherwise the parse fails; there is no optional
 * field.
 */
fun CDMSchema.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSchema {
    return json.parseJson {
        CDMSchema(
            String.fromJson(tryLookupElement("schema")),
            String.fromJson(tryLookupElement("class")),
            String.fromJson(tryLookupElement("version"))
        )
    }
}

// No migration is needed between schema versions, the json is returned as is
fun CDMSchema.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
