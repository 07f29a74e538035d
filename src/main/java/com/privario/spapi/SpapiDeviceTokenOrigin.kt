/*
 * Wraps the identifier of a token's issuing authority, and equality and hashing depend on that
 * string alone.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * Identifies the authority that issued a device token.
 *
 */


open class SpapiDeviceTokenOrigin(
    @SerializedName("identifier")
    val identifier: String
) {

    /**
     * An instance of any subclass with the same identifier counts as equal, while null or a
     * non-origin gives false.
     */
    override operator fun equals(other: Any?): Boolean = (other as? SpapiDeviceTokenOrigin)?.identifier?.equals(identifier) ?: false

    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
