package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable

/**
 * Uses the [presenter] to create a remote update that sets the second stream gain using the
 * provided [levelValues] via the connectors provided as input.
 */
internal class SecondStreamGainRemoteUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
) : (SpapiConnectors) -> Completable {

  /**
   * Each locus contributes one Completable. A null value becomes Completable.complete(), so the
   * merge always has one source per locus. Merged sources run concurrently, and the first error
   * terminates the whole result.
   */
  override fun invoke(connectors: SpapiConnectors): Completable {
    return Completable.merge(Locus.values.map { locus ->
      levelValues[locus]
        ?.let { presenter.getSecondStreamGainRemoteUpdater(locus, connectors, it.value) }
        ?: Completable.complete()
    })
  }
}
