/*
 * A no-argument function that applies the requested master volume levels through the presenter's
 * updateMasterVolume, one locus at a time.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class SetMasterVolumeLevelUpdate1(
    private val levelValues: BiPair.Nullable<LevelValue>,
    private val presenter: ExpandedControl.Presenter
) : () -> Unit {

    override fun invoke() {
        updateMasterVolumeLevels()
    }

    private fun updateMasterVolumeLevels() {
        Locus.values.forEach { locus ->
            levelValues[locus]?.let {
                // The updater copies the stored level with the new value; it gets null if the
                // stored level is null or the copy is not LevelValue.Basic.
                presenter.updateMasterVolume(locus) { new ->
                    new?.copySubclass(it.value) as? LevelValue.Basic
                }
            }
        }
    }
}
