/*
 * Builds one Completable that writes each Locus's requested level to that connector's control
 * volume, merging the per-Locus writes so that all of them are subscribed at once.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.VolumeVal
import io.reactivex.Completable

internal class SetVolumeRemoteUpdate(
    private val values: BiPair.Nullable<*>
) : (SpapiConnectors) -> Completable {

    override fun invoke(connectors: SpapiConnectors): Completable {
        return Locus.values.map { locus ->
            values[locus]
                ?.let { it as LevelValue.Basic }
                ?.let {
                    connectors[locus].control
                        .volume.write(VolumeVal(it.value.toShort()))
                }
                ?: Completable.complete()
        }.let { Completable.merge(it) }
    }
}
