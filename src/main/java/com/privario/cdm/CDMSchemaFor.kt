package com.privario.cdm

/**
 * Type-specific [CDMSchema]
 */
class CDMSchemaFor<out T : CDMTypedEntity>(
    schema: String,
    `class`: String,
    version: String,
) : CDMSchema(
    schema = schema,
    `class` = `class`,
    version = version,
)
