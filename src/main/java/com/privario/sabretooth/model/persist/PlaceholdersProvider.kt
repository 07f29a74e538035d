/*
 * Declares one lookup that returns a placeholder string for a given key.
 */
package com.privario.sabretooth.model.persist

interface PlaceholdersProvider {
    fun getFor(key: String): String
}
