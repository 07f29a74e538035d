/*
 * A single named, described example message inside a DetailedExample; the description may be
 * empty.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.protocol.BaseType

data class DetailedExamplePart(
    val name: String,
    val description: String,
    val example: BaseType
)
