/*
 * Company identifiers keyed by an integer index, with a companion finder over all constants for
 * lookup by index.
 */
package com.privario.nucleussmart.core.model

import com.privario.sabretooth.util.IndexedBy

/**
 * Company identifiers
 */
enum class CompanyIdentifier(override val index: Int) : IndexedBy<Int> {

    PRIVARIO(0x1);

    companion object : IndexedBy.Finder<Int, CompanyIdentifier> {
        /**
         * Supplies every constant for the finder to search.
         */
        override val values: Array<CompanyIdentifier>
            get() = CompanyIdentifier.values()
    }
}
