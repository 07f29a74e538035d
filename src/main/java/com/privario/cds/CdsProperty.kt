/*
 * A selection of one property name, checked at construction to contain no dots.
 */
package com.privario.cds

data class CdsProperty(
    val name: String
) : CdsSelection() {
    init {
        require(!name.contains(".")) { "name should not have '.' characters. Use CdsAliasedPath instead." }
    }
}
