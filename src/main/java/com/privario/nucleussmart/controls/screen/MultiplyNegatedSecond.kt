package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/** True for a locus where the pair is set and the multiplier is not. */
class MultiplyNegatedSecond(private val pair: BiPair<*>, private val multiplier: BiPair<*>) : Function1<Locus, Boolean> {

    /**
     * Both pairs must hold Boolean values at this locus, otherwise the cast throws.
     */
    override fun invoke(locus: Locus) = (pair[locus] as Boolean) && !(multiplier[locus] as Boolean)
}
