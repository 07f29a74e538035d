package com.privario.nucleussmart.hearingtracker.data

/**
 * A store of values by key; a missing key reads as null.
 */
interface Lookup<K, V : Any> {

    operator fun get(key: K): V?

    operator fun set(key: K, value: V)
}
