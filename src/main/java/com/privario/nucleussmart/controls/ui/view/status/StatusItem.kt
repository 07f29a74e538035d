package com.privario.nucleussmart.controls.ui.view.status

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus

/**
 * Defines base functionality for custom components that displays some status information to the
 * User
 */
interface StatusItem {
    /**
     * Sets the Laterality and Locus of the item.
     */
    fun setSide(laterality: Laterality, locus: Locus?)

    /**
     * Determines whether the item is available.
     */
    var isAvailable: Boolean

    /**
     * Starts the intro of the item.
     */
    fun startIntro()

    /**
     * Determines whether the item has an intro.
     */
    var hasIntro: Boolean

}
