/*
 * For each Locus that has a value, updates the presenter's stored volume through
 * SetVolumeValueUpdate; Locus entries with a null value are left as they are.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class SetVolumeLocalUpdate(
    private val values: BiPair.Nullable<*>,
    private val presenter: RootControl.Presenter
) : () -> Unit {

    override fun invoke() {
        Locus.values.forEach { locus ->
            values[locus]
                ?.let { it as LevelValue.Basic }
                ?.let { presenter.updateVolume(locus, SetVolumeValueUpdate(it)) }
        }
    }
}
