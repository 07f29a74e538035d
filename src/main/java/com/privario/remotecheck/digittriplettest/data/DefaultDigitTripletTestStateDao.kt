/*
 * Holds interim test state per locus in memory only; each read, write or reset runs when its Rx
 * source is subscribed, not when called.
 */
package com.privario.remotecheck.digittriplettest.data

import com.privario.remotecheck.digittriplettest.model.TestState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable
import io.reactivex.Maybe

class DefaultDigitTripletTestStateDao : DigitTripletTestStateDao {
    private val interimState = BiPair.Nullable<TestState>()

    /**
     * If no state is stored, the Maybe completes empty rather than emitting null.
     */
    override fun fetchInterimState(locus: Locus): Maybe<TestState> =
        Maybe.fromCallable { interimState[locus] }

    override fun saveInterimState(locus: Locus, state: TestState?): Completable =
        Completable.fromAction { interimState[locus] = state }

    override fun reset(): Completable = Completable.fromAction {
        Locus.values.forEach {
            interimState[it] = null
        }
    }

}
