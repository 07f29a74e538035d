/*
 * Calls updateControl once for each Locus that has a value, in Locus.values order, and skips every
 * Locus whose value is null.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class UpdateValuesLocal(
    private val values: BiPair.Nullable<ControlValue>,
    private val updateControl: (Locus, ControlValue) -> Unit
) : () -> Unit {

    override fun invoke() {
        Locus.values.forEach { locus ->
            values[locus]?.let { updateControl(locus, it) }
        }
    }
}
