/*
 * Gives each company an integer index; the companion supplies every entry to IndexedBy.Finder
 * through values().
 */
package com.privario.sabretooth.model

import com.privario.sabretooth.util.IndexedBy

enum class CompanyIdentifier(override val index: Int) : IndexedBy<Int>
{
    PRIVARIO(1);

    companion object : IndexedBy.Finder<Int, CompanyIdentifier>
    {
        override val values: Array<CompanyIdentifier>
            get() = values()
    }
}
