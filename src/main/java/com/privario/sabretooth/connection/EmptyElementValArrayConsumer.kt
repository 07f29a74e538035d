/*
 * A do-nothing function object that accepts an EmptyElementValArray and discards it.
 */
package com.privario.sabretooth.connection

import com.privario.spapi.`val`.EmptyElementValArray

internal object EmptyElementValArrayConsumer : (EmptyElementValArray) -> Unit {
    override fun invoke(array: EmptyElementValArray) {
        // The value is ignored
    }
}
