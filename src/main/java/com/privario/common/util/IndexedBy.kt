package com.privario.common.util

/**
 * Represents a class that has a 'key'/'index' field, which is unique within all the instances of the implementing class.
 *
 * @param I the type of the index/key
 */
interface IndexedBy<out I : Any> {

    /**
     * The index/key of this instance.
     * This must be unique within all instances of the implementing class.
     */
    val index: I

    /**
     * A helper interface to provide methods to find instances of indexed classes.
     *
     * @param I index type
     * @param T indexed item type
     */
    interface Finder<I : Any, out T : IndexedBy<I>> {

        /**
         * Returns an array with all instances of the indexed class.
         */
        val values : Array<out T>

        /**
         * Finds an instance of the indexed class by its [index]
         */
        fun find(index: I): T? = values.find { index == it.index }

        /**
         * Finds an instance of the indexed class by its [index].
         * Throws an [IllegalArgumentException] if no instance is found.
         */
        fun get(index: I): T = find(index) ?: throw IllegalArgumentException("Illegal index: $index")
    }
}
