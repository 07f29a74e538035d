/*
 * Holds two non-null values, left and right, which stay mutable and can be read or written by
 * Locus, destructured, or iterated left then right. Nullable is a separate nested class of the
 * same shape whose sides may be null. toNullable and toNotNullable convert between the two, and
 * create builds one with a single side filled. Equality and hashing depend on side order, so
 * swapped values do not match.
 */
package com.privario.sabretooth.model

open class BiPair<T : Any>(
    var left: T,
    var right: T
)
    : Iterable<T>
{
    companion object
    {
        // constructValue runs twice, left first, so each side gets the result of its own call.
        fun <T: Any> both(constructValue: () -> T) = BiPair(constructValue(), constructValue())
    }

    fun areBoth(predicate: (T) -> Boolean) = predicate(left) && predicate(right)

    operator fun component1() = left

    operator fun component2() = right

    fun copy(left: T = this.left, right: T = this.right) = BiPair(left, right)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BiPair<*>) return false
        return left == other.left && right == other.right
    }

    /**
     * Order matters: hashes 1 and 2 give 1*31+2 = 33, while swapped they give 2*31+1 = 63.
     */
    override fun hashCode() = left.hashCode() * 31 + right.hashCode()

    operator fun get(locus: Locus): T =
        when (locus) {
            Locus.LEFT -> left
            Locus.RIGHT -> right
        }

    /**
     * Matches by equals. It fails if neither side matches, and also when both do, since the side
     * would be ambiguous.
     */
    fun getLocus(value: T): Locus =
        when {
            value == left && value == right ->
                throw IllegalArgumentException("Pair contains both matching elements.")

            value == left -> Locus.LEFT
            value == right -> Locus.RIGHT
            else -> throw NoSuchElementException("Pair does not contain $value.")
        }

    override operator fun iterator() =
        sequenceOf(left, right).iterator()

    fun <R: Any> mapToNullablePair(transform: (T) -> R?): Nullable<R> =
        Nullable(
            transform(left),
            transform(right)
        )

    fun <R: Any> mapToPair(transform: (T) -> R): BiPair<R> =
        BiPair(
            transform(left),
            transform(right)
        )

    operator fun set(locus: Locus, value: T) {
        when (locus) {
            Locus.LEFT -> left = value
            Locus.RIGHT -> right = value
        }
    }

    fun set(left: T, right: T) {
        this.left = left
        this.right = right
    }

    fun toNullable() = Nullable(left, right)

    open class Nullable<T: Any>(
        var left: T? = null,
        var right: T? = null
    )
        : Iterable<T>
    {
        companion object
        {
            // The other side stays null.
            fun <T: Any> create(locus: Locus, value: T): Nullable<T> =
                Nullable<T>().apply { this[locus] = value }
        }

        fun areBoth(predicate: (T?) -> Boolean) = predicate(left) && predicate(right)

        operator fun component1() = left

        operator fun component2() = right

        fun copy(left: T? = this.left, right: T? = this.right) = Nullable(left, right)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Nullable<*>) return false
            return left == other.left && right == other.right
        }

        override fun hashCode() = (left?.hashCode() ?: 0) * 31 + (right?.hashCode() ?: 0)

        operator fun get(locus: Locus): T? =
            when (locus) {
                Locus.LEFT -> left
                Locus.RIGHT -> right
            }

        // Prefers left, so when both are set right is ignored. Returns null only if both are
        // empty.
        fun getOnly() =
            left
                ?: right

        fun isBothSet() = areBoth { it != null }

        // Empty only when both are null, so isNotEmpty is true with one side set.
        fun isEmpty() = areBoth { it == null }

        fun isNotEmpty() = !isEmpty()

        // Nulls are skipped, so iteration yields zero, one or two values.
        override operator fun iterator() =
            sequenceOf(left, right).filterNotNull().iterator()

        // Unlike BiPair.mapToPair, transform also receives null sides and may return null.
        fun <R: Any> mapToPair(transform: (T?) -> R?): Nullable<R> =
            Nullable(
                transform(left),
                transform(right)
            )

        operator fun set(locus: Locus, value: T?) {
            when (locus) {
                Locus.LEFT -> left = value
                Locus.RIGHT -> right = value
            }
        }

        fun set(left: T?, right: T?) {
            this.left = left
            this.right = right
        }

        // Throws NullPointerException if either side is null, so check isBothSet first.
        fun toNotNullable() = BiPair(left!!, right!!)
    }
}
