package com.privario.sabretooth.util

/**
 * Used to help reduce the boilerplate associated with finding values given an index, prefer
 * using values with 'nicer' names such as 'name' or 'code' if possible, but this can help reduce
 * boilerplate when used with enums.
 *
 * [Finder.find] can be used like
 *
 * ```Kotlin
 * enum class MyValue(override val index: String) : IndexedBy<String> {
 *    FIRST("first"),
 *    SECOND("second");
 *
 *    companion object : Finder<String, MyValue> {
 *        override val values: Array<MyValue>
 *            get() = values()
 *    }
 * }
 *
 * val indexAsMyValue = MyValue.find("first")
 * ```
 */
interface IndexedBy<I : Any> {
    val index: I

    /**
     * Tries to find a value by index
     */
    interface Finder<in I : Any, T : IndexedBy<*>> {
        /**
         * Scanned in array order on every call, so lookup cost grows with the number of values.
         */
        val values: Array<T>
        fun find(index: I): T? {
            for (value in values) {
                // Compared with equals, not identity, so an equal index from another instance
                // still matches.
                if (index != value.index) {
                    continue
                }
                // Duplicate indexes resolve to the first value in array order.
                return value
            }
            // An unknown index gives null rather than throwing.
            return null
        }
    }
}
