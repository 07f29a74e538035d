package com.privario.sabretooth.util.semigroup

/**
 * Mapped has a Semigroup instance when its values have a Semigroup instance.
 * @param K The type of keys in the map.
 * @param V The type of values in the map, which must be a Semigroup.
 * @property value The map containing key-value pairs.
 */
public data class Mapped<K, V : Semigroup<V>> constructor(
    public val value: Map<K, V>,
) : Semigroup<Mapped<K, V>> {

    /**
     * Starts from other's map and folds this map's entries in, so on shared keys the result is
     * other's value plus this value, in that order.
     */
    override fun plus(other: Mapped<K, V>): Mapped<K, V> {
        return Mapped(
            value = this.value.entries.fold(other.value) { result, entry ->
                result.insertOrUpdate(entry.key) { it?.plus(entry.value) ?: entry.value }
            },
        )
    }

    private fun <K, V> Map<K, V>.insertOrUpdate(key: K, transform: (V?) -> V): Map<K, V> {
        // Map.plus returns a new map, so neither input map is changed.
        return plus(key to transform(this[key]))
    }
}
