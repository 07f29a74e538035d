/*
 * Pushes a pair of optional audio source values into the presenter, one updateAudioSource call per
 * locus that has a value.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class SetAudioSourceAction(
        private val values: BiPair.Nullable<ControlValue>,
        private val presenter: RootControl.Presenter
) : () -> Unit {

    override fun invoke() {
        for (locus in Locus.values) {
            // A locus with a null value is skipped; a non-null value that is not an
            // AudioSourceValue makes the cast throw.
            values[locus]?.let { value ->
                presenter.updateAudioSource(locus, AudioSourceUpdate(value as AudioSourceValue))
            }
        }
    }
}
