/*
 * Identity and current schema version exposed by persisted models.
 */
package com.privario.sabretooth.util.persist

import com.privario.sabretooth.model.SemanticVersion

interface PersistModel {
    val id: String
    val currentVersion: SemanticVersion
}
