/*
 * Lists the loci, LEFT before RIGHT, whose entries in a nullable pair are non-null.
 */
package com.privario.sabretooth.model

val BiPair.Nullable<*>.loci: List<Locus>
    get() = Locus.values.mapNotNull { locus ->
        get(locus)?.let { locus }
    }

@JvmName("lociOf") fun BiPair.Nullable<*>.getLoci() = loci
