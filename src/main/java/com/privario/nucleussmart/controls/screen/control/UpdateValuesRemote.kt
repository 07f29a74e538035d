/*
 * Builds one Completable by calling updateRemote for each Locus that has a value and merging the
 * results, so that all per-Locus updates are subscribed at once.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable

internal class UpdateValuesRemote(
    private val values: BiPair.Nullable<ControlValue>,
    private val updateRemote: (Locus, SpapiConnectors, ControlValue) -> Completable
) : (SpapiConnectors) -> Completable {

    override fun invoke(connectors: SpapiConnectors): Completable {
        return Locus.values.map { locus ->
            values[locus]?.let { updateRemote(locus, connectors, it) } ?: Completable.complete()
        }.let { Completable.merge(it) }
    }
}
