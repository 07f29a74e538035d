/*
 * Looks up and stores components by a key and a demo flag.
 */
package com.privario.sabretooth.util

interface ComponentProvider {
    fun <T> getComponent(key: Any, isDemo: Boolean): T?
    fun <T> putComponent(key: Any, isDemo: Boolean, component: Any?): T?
}
