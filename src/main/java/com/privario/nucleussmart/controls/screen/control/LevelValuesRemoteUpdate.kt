package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable

/**
 * Use [updateRemote] to create a remote update for each value in [levelValues] via the
 * connectors provided as input.
 */
internal class LevelValuesRemoteUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val updateRemote: (Locus, SpapiConnectors, Int) -> Completable
) : (SpapiConnectors) -> Completable {

  /**
   * A missing value becomes Completable.complete(), so the merge has one source per locus. Only
   * the Int value is passed on, and the first failure terminates the merged Completable.
   */
  override fun invoke(connectors: SpapiConnectors): Completable =
      Completable.merge(Locus.values.map { locus ->
        levelValues[locus]?.let { levelValue ->
          updateRemote(locus, connectors, levelValue.value)
        } ?: Completable.complete()
      })
}
