/*
 * Sealed selection whose selectedAs gives the property name or the path's alias, depending on the
 * subtype.
 */
package com.privario.cds

sealed class CdsSelection {
  fun selectedAs(): String = when (this) {
    is CdsProperty -> name
    is CdsAliasedPath -> alias
  }
}
