package com.privario.sabretooth.util

/**
 * Interface for relaying navigation events between pieces of the application without them having
 * a direct reference to one another.
 */
interface NavigationProvider<out T> {
    /**
     * Declared out T, so a provider of a subtype can stand in for a provider of its supertype.
     */
    val navigation: T
}
