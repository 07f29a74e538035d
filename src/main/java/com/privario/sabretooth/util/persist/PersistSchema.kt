package com.privario.sabretooth.util.persist

import com.privario.sabretooth.model.SemanticVersion

/**
 *
 * The PersistSchema class encapsulates information about the identification, class, and semantic version of the
 * structure of a persisted object.
 */

data class PersistSchema (
        val schema: String,
        val className: String,
        val version: SemanticVersion)
