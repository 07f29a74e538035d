package com.privario.nucleussmart.core.model

import com.privario.sabretooth.util.IndexedBy

/**
 * Enum representing the type of the product.
 */
enum class ProductType(override val index: Int) : IndexedBy<Int> {

    /**
     * External component which allows audible input to be transferred to the privario implant;
     * may or may not include a computer.
     */
    SOUND_PROCESSOR(1),

    /**
     * Surgically placed device that stimulates auditory nerve cells in response to audible input.
     */
    IMPLANT(2),

    /**
     * Software simulation of a processor for use in testing modes.
     */
    VSP(99);

    /**
     * Lookups go by index, so the numbers 1, 2 and 99 must stay stable and unique even if
     * constants are reordered.
     */
    companion object : IndexedBy.Finder<Int, ProductType> {

        override val values: Array<ProductType>
            get() = ProductType.values()
    }
}
