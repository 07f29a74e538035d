package com.privario.spapi

/**
 * Ties one SPAPI id to the caching policy applied to it.
 */
class SpapiCacheConfiguration(val spapiId: Int, val type: Type) {
    enum class Type {
        /**
         * cleared when diagnostic attributes are read/notified
         */
        CLEAR_ON_CHANGE,

        /**
         * Hybrid client gets from SPAPI, remote client
         * gets from cache
         */
        CACHE,

        /**
         * Spapi and remote get from cache
         */
        CONNECTION_CACHE,

        /**
         * passes through to spapi, does not cache
         */
        PASS_THROUGH
    }
}
