/*
 * Builds one Completable that writes changed program settings to each Locus's control, comparing
 * each requested value with the old control value so that unchanged fields are not written.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.core.model.Control
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import io.reactivex.Completable

internal class SetProgramRemoteUpdate(
    private val values: BiPair.Nullable<*>,
    private val oldValue: Control<*>
) : (SpapiConnectors) -> Completable {

    override fun invoke(connectors: SpapiConnectors): Completable {
        return Locus.values.map { locus ->
            values[locus]?.let {
                // Each non-null entry must be a ProgramValue, or the cast throws
                // ClassCastException.
                val value = it as ProgramValue
                val spapiControl = connectors[locus].control
                val oldProgramValue = oldValue[locus] as ProgramValue?
                val completables = mutableListOf<Completable>()

                // A missing old value counts as a change, so the active program is written in that
                // case.
                if (oldProgramValue?.activeProgram != value.activeProgram) {
                    completables.add(
                        spapiControl.activeProgram.write(ControlActiveProgramVal(value.activeProgram))
                    )
                }

                val spatialNrEnabled = value.spatialNrEnabled
                // A null spatialNrEnabled means nothing was requested for that field, so it is
                // never written.
                if (spatialNrEnabled != null &&
                    oldProgramValue?.spatialNrEnabled != spatialNrEnabled
                ) {
                    completables.add(
                        spapiControl.spatialNrEnabled.write(SpatialNrEnabledVal(spatialNrEnabled))
                    )
                }

                // Concat runs the active program write before the spatial NR write; an empty list
                // completes at once.
                Completable.concat(completables)
            } ?: Completable.complete()
        }.let { Completable.merge(it) }
    }
}
