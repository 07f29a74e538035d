package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable

/**
 * Uses the [presenter] to create a remote update that sets the treble using the
 * provided [levelValues] via the connectors provided as input.
 */
internal class TrebleRemoteUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
) : (SpapiConnectors) -> Completable {

  /**
   * Null values become Completable.complete(), so there is one source per locus. The merged
   * sources run concurrently, and the first error ends the result.
   */
  override fun invoke(connectors: SpapiConnectors): Completable {
    return Completable.merge(Locus.values.map { locus ->
      levelValues[locus]
          ?.let { presenter.getTrebleRemoteUpdater(locus, connectors, it.value) }
          ?: Completable.complete()
    })
  }
}
