package com.privario.nucleussmart.core.util

/**
 * This is to differentiate between demo and real mode.
 */
sealed class ComponentKey {
    object Real : ComponentKey()

    object Demo : ComponentKey()

    /**
     * This is set when the object is built, and since both subclasses are objects it never
     * changes.
     */
    val isDemo: Boolean = this is Demo

    companion object {
        fun from(isDemo: Boolean): ComponentKey = if (isDemo) Demo else Real
    }
}
