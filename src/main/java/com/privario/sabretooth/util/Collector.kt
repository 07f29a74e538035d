/*
 * Collects values for an expected key set; when the last expected key arrives, the listener gets a
 * copy of all values and the state resets.
 */
package com.privario.sabretooth.util

class Collector<K, V>(var listener: ((Collection<V>) -> Unit)?) {
    private var expectKeys: MutableSet<K>? = null
    private val values = HashSet<V>()

    fun expect(keys: Set<K>) {
        this.expectKeys = HashSet(keys)
    }

    fun reset() {
        this.expectKeys = null
        this.values.clear()
    }

    @Synchronized
    operator fun set(key: K, value: V) {
        // Unexpected or repeated keys are ignored.
        if (expectKeys?.remove(key) == true) {
            values.add(value)

            if (expectKeys?.isEmpty() == true) {
                listener?.invoke(HashSet(values))
                reset()
            }
        }
    }
}
