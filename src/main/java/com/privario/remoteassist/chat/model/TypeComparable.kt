/*
 * By default, two values match only when their runtime classes are equal.
 */
package com.privario.remoteassist.chat.model

interface TypeComparable<T : Any> {

    fun isTheSameKind(other: T): Boolean {
        return javaClass == other.javaClass
    }
}
