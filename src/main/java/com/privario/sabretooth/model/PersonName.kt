/*
 * Holds a person's given and family names, either of which may be null.
 */
package com.privario.sabretooth.model

data class PersonName(
    val givenName: String?,
    val familyName: String?
)
