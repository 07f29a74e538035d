/*
 * Orders pairs by their Int second element in ascending order and ignores the first element.
 */
package com.privario.nucleussmart.controls.screen.control

import kotlin.Pair
import kotlin.comparisons.compareValues

internal class SortByComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(a: Pair<T, Int>, b: Pair<T, Int>) = compareValues(a.second, b.second)
}
