/*
 * Declares storage for the interim state of each locus, held as a triple of algorithm state, trial
 * info and slot state, alongside a boolean flag for the positive catch-trial alert that starts out
 * true.
 */
package com.privario.remotecheck.aidedthresholdtest.data

import com.privario.cdm.CDMSlotState
import com.privario.remotecheck.aidedthresholdtest.algorithm.AlgorithmState
import com.privario.remotecheck.aidedthresholdtest.algorithm.TrialInfo
import com.privario.remotecheck.core.data.ResetStateDao
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface AidedThresholdTestStateDao : ResetStateDao {

    /**
     * The state is nullable; in the default implementation a null clears the locus, so a later
     * fetch completes empty.
     */
    fun saveInterimState(locus: Locus, state: Triple<AlgorithmState, TrialInfo, CDMSlotState>?): Completable

    fun fetchInterimState(locus: Locus): Maybe<Triple<AlgorithmState, TrialInfo, CDMSlotState>>

    fun getAllowPositiveCatchTrialAlert(): Single<Boolean>

    fun setAllowPositiveCatchTrialAlert(isAllowed: Boolean): Completable

    /**
     * Restores the companion default (true) by calling setAllowPositiveCatchTrialAlert, so an
     * implementation that overrides only the setter also changes what this reset does.
     */
    fun resetAllowPositiveCatchTrialAlert(): Completable = setAllowPositiveCatchTrialAlert(ALLOW_POSITIVE_CATCH_TRIAL_ALERT_DEFAULT)

    companion object {

        const val ALLOW_POSITIVE_CATCH_TRIAL_ALERT_DEFAULT: Boolean = true
    }
}
