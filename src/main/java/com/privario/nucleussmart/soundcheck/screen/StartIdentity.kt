/*
 * Returns its Boolean argument unchanged: true gives true, false gives false.
 */
package com.privario.nucleussmart.soundcheck.screen

internal object StartIdentity : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean {
        return value
    }
}
