package com.privario.remotecheck.digittriplettest.data

import com.privario.remotecheck.core.data.ResetStateDao
import com.privario.remotecheck.digittriplettest.model.TestState
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Also serves as the ResetStateDao, so a generic reset clears the interim test state of every
 * locus.
 */
interface DigitTripletTestStateDao : ResetStateDao {

    /**
     * Fetch test state for each [Locus]. NB [TestState] will be null on the first access for an app session and for each locus
     * before any test state has been saved.
     */
    fun fetchInterimState(locus: Locus): Maybe<TestState>

    /**
     * Save interim state for the given [Locus].
     */
    fun saveInterimState(locus: Locus, state: TestState?): Completable

}
