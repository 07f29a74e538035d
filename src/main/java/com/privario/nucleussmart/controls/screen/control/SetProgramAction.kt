/*
 * Pushes a pair of optional program values into the presenter, wrapping each present value in a
 * ProgramUpdate for updateProgram on its locus.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class SetProgramAction(
        private val values: BiPair.Nullable<ControlValue>,
        private val presenter: RootControl.Presenter
) : () -> Unit {

    override fun invoke() {
        for (locus in Locus.values) {
            // A locus with a null value gets no call; a non-null value that is not a ProgramValue
            // makes the cast throw.
            values[locus]?.let { value ->
                presenter.updateProgram(locus, ProgramUpdate(value as ProgramValue))
            }
        }
    }
}
