package com.privario.sabretooth.util.persist

import com.privario.sabretooth.model.Locus

/**
 * The [Locus] stored under the "locus" key, looked up with 0 when the value is missing or not a number.
 */
val PersistProperties.locus: Locus?
    get() = Locus.find((this["locus"] as? Number)?.toInt() ?: 0)
