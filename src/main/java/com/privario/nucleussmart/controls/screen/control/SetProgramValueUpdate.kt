/*
 * Update function that copies the new active program and spatialNrEnabled into an existing program
 * value and keeps its other fields.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.ProgramValue

internal class SetProgramValueUpdate(
    private val newValue: ProgramValue
) : (ProgramValue?) -> ProgramValue? {

    override fun invoke(value: ProgramValue?): ProgramValue? {
        // A null current value stays null and no value is created.
        return value?.copy(
            activeProgram = newValue.activeProgram,
            spatialNrEnabled = newValue.spatialNrEnabled
        )
    }
}
