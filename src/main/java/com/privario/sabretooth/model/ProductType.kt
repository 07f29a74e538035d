package com.privario.sabretooth.model

import com.privario.sabretooth.util.IndexedBy

/**
 * Indices are sparse, with 99 for VSP, so lookup must go by index and not ordinal.
 */
enum class ProductType(override val index: Int): IndexedBy<Int> {
    SOUND_PROCESSOR (1),
    IMPLANT         (2),
    VSP             (99);

    // Looks up a product type by its index
    companion object: IndexedBy.Finder<Int, ProductType> {
        /**
         * Returns a fresh copy of the constants on every read.
         */
        override val values: Array<ProductType>
            get() = ProductType.values()
    }
}
