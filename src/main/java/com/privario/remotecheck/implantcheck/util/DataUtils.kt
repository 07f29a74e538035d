/*
 * Stores and reads a per-locus implant type pair in a Bundle, using one int key per locus. The
 * value written is the enum ordinal and reading indexes values() with it, so reordering
 * TestedImplantType's constants breaks Bundles written before the change.
 */
package com.privario.remotecheck.implantcheck.util

import android.os.Bundle

import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.loci

fun Bundle.getImplantType(): BiPair.Nullable<TestedImplantType> {
    return Locus.mapNullable {
        with(it.getImplantTypeKey()) {
            // Inside `with`, containsKey and getInt resolve to the Bundle, and `this` is the key
            // string. A missing key gives null instead of getInt's default.
            if (containsKey(it.getImplantTypeKey())) {
                TestedImplantType.values()[(getInt(this))]
            } else {
                null
            }
        }
    }
}

private fun Locus.getImplantTypeKey(): String {
    return "${name}${KEY_TEST_IMPLANT_TYPE}"
}

/**
 * Drops loci that have no type and loci marked UNSUPPORTED.
 */
val BiPair.Nullable<TestedImplantType>.supportedLoci: List<Locus>
    get() = loci.filter { this[it] != null && this[it] != TestedImplantType.UNSUPPORTED }

fun Bundle.putImplantType(implantType: BiPair.Nullable<TestedImplantType>): Bundle {
    return apply {
        Locus.values.forEach {
            implantType[it]?.let { testedImplantType ->
                putInt(it.getImplantTypeKey(), testedImplantType.ordinal)
            }
        }
    }
}

private const val KEY_TEST_IMPLANT_TYPE = "_TEST_IMPLANT_TYPE"
