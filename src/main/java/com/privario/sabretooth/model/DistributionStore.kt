/*
 * Store kinds, each naming the string resource for its display name.
 */
package com.privario.sabretooth.model

enum class DistributionStore(val resIdName: String) {
    /** Google Play */
    GOOGLE_PLAY("play_store_name"),

    GENERIC("generic_store_name")
}
