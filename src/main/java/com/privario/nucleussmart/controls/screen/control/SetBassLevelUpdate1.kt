/*
 * A no-argument function that applies the requested bass levels through the presenter's
 * updateBass, one locus at a time.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class SetBassLevelUpdate1(
    private val levelValues: BiPair.Nullable<LevelValue>,
    private val presenter: ExpandedControl.Presenter
) : () -> Unit {

    override fun invoke() {
        updateBassLevels()
    }

    private fun updateBassLevels() {
        Locus.values.forEach { locus ->
            val levelValue: LevelValue? = levelValues[locus]
            // Loci with no value in the pair are skipped, so their bass stays as it was.
            levelValue?.let {
                // The updater copies the stored level with the new value; it gets null if the
                // stored level is null or the copy is not LevelValue.Basic.
                presenter.updateBass(locus) { new ->
                    new?.copySubclass(it.value) as? LevelValue.Basic
                }
            }
        }
    }
}
