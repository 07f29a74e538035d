/*
 * Folds an iterable or a sequence into one semigroup value by mapping each element and adding it
 * on the left, so [a, b] gives f(b) + (f(a) + empty); empty input returns empty.
 */
@file:JvmName("SemigroupKt")

package com.privario.sabretooth.util.semigroup

fun <T : Semigroup<T>, A> Iterable<A>.concatMap(empty: T, f: (A) -> T): T {
    var result = empty
    for (s in this) result = f(s) + result
    return result
}

fun <T : Semigroup<T>, A> Sequence<A>.concatMap(empty: T, f: (A) -> T): T {
    var result = empty
    for (s in this) result = f(s) + result
    return result
}
