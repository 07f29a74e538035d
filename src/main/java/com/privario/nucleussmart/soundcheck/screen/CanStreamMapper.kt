/*
 * Maps an AshaState to its canStream flag, and a null state gives null rather than false.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.AshaState

internal object CanStreamMapper : (AshaState?) -> Boolean? {
    override fun invoke(state: AshaState?): Boolean? = state?.canStream
}
