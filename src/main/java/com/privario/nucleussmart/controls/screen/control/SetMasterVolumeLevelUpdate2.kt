/*
 * Builds a single Completable that sends each requested master volume level through the
 * presenter's getMasterVolumeRemoteUpdater, one updater per locus.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable

class SetMasterVolumeLevelUpdate2(
    private val levelValues: BiPair.Nullable<LevelValue>,
    private val presenter: ExpandedControl.Presenter
) : (SpapiConnectors) -> Completable {

    override fun invoke(connectors: SpapiConnectors): Completable {
        // The merge runs all per-locus updates together, completing after all complete and failing
        // on the first error. A locus with no value adds an already-complete Completable, so an
        // all-null pair completes at once.
        return Completable.merge(
            Locus.values
                .map { locus ->
                    levelValues[locus]?.let { presenter.getMasterVolumeRemoteUpdater(locus, connectors, it.value) } ?: Completable.complete()
                }
        )
    }
}
