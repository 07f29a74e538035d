package com.privario.cds

/**
 * Represents the current [CdsInstance] state.
 */
sealed class CdsState {

    /**
     * Retrieve the held [CdsInstance] or null if there isn't one.
     */
    val instance: CdsInstance? get() = this as? CdsInstance
}
