/*
 * Update function that replaces only the level of an existing basic volume value; a null current
 * value stays null.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

internal class SetVolumeValueUpdate(
    private val newValue: LevelValue.Basic
) : (LevelValue.Basic?) -> LevelValue.Basic? {

    override fun invoke(value: LevelValue.Basic?): LevelValue.Basic? {
        return value?.copy(value = newValue.value)
    }
}
