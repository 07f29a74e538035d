/*
 * Signals a schema version that parsed but is not supported.
 */
package com.privario.nucleussmart.hearingtracker.model

import com.privario.sabretooth.model.SemanticVersion

data class UnsupportedSchemaVersionException(
    val version: SemanticVersion,
) : DataLogSchemaException(
    "Schema version $version not supported.",
)
