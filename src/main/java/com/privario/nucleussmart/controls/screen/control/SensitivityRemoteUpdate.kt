package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable

/**
 * Uses the [presenter] to create a remote update that sets the sensitivity using the
 * provided [levelValues] via the connectors provided as input.
 */
internal class SensitivityRemoteUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
) : (SpapiConnectors) -> Completable {

  /**
   * Missing values map to Completable.complete(), so the merge has one source per locus. The
   * sources run concurrently, and any single failure fails the merged Completable.
   */
  override fun invoke(connectors: SpapiConnectors): Completable {
    return Completable.merge(Locus.values.map { locus ->
      levelValues[locus]
          ?.let { presenter.getSensitivityRemoteUpdater(locus, connectors, it.value) }
          ?: Completable.complete()
    })
  }
}
