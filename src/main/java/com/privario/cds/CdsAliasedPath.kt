package com.privario.cds

/**
 * Used in a unidirectional replication selection to alias a [path] to an [alias] value.
 *
 * @property path the value to alias to another value
 * @property alias the aliased value
 */
data class CdsAliasedPath(
    val path: String,
    val alias: String
) : CdsSelection()
