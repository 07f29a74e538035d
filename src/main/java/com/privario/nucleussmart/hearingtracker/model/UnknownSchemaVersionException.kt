/*
 * Signals a schema version string that could not be parsed.
 */
package com.privario.nucleussmart.hearingtracker.model

data class UnknownSchemaVersionException(
    val versionString: String,
) : DataLogSchemaException(
    "Could not parse version string: '$versionString'.",
)
