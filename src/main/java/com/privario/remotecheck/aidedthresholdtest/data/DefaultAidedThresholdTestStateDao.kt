/*
 * Keeps the interim test state in memory, with one nullable slot per locus in a BiPair, and keeps
 * the catch-trial alert flag in an AtomicBoolean. Each method wraps its read or write in a
 * Completable, Maybe or Single built with fromAction or fromCallable, so nothing is read or
 * written until the result is subscribed to. reset clears every locus and puts the flag back to
 * its default.
 */
package com.privario.remotecheck.aidedthresholdtest.data

import com.privario.cdm.CDMSlotState
import com.privario.remotecheck.aidedthresholdtest.algorithm.AlgorithmState
import com.privario.remotecheck.aidedthresholdtest.algorithm.TrialInfo
import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao.Companion.ALLOW_POSITIVE_CATCH_TRIAL_ALERT_DEFAULT
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class DefaultAidedThresholdTestStateDao : AidedThresholdTestStateDao {

    private val algorithmState = BiPair.Nullable<Triple<AlgorithmState, TrialInfo, CDMSlotState>>()

    private val allowPositiveCatchTrialAlert = AtomicBoolean(ALLOW_POSITIVE_CATCH_TRIAL_ALERT_DEFAULT)

    override fun saveInterimState(locus: Locus, state: Triple<AlgorithmState, TrialInfo, CDMSlotState>?): Completable =
        Completable.fromAction {
            algorithmState[locus] = state
        }

    override fun fetchInterimState(locus: Locus): Maybe<Triple<AlgorithmState, TrialInfo, CDMSlotState>> =
        Maybe.fromCallable {
            // Maybe.fromCallable completes without a value when the callable returns null, so a
            // locus that was never saved, or was saved as null, gives an empty Maybe rather than
            // an error.
            algorithmState[locus]
        }

    override fun getAllowPositiveCatchTrialAlert(): Single<Boolean> =
        Single.fromCallable { allowPositiveCatchTrialAlert.get() }

    override fun setAllowPositiveCatchTrialAlert(isAllowed: Boolean): Completable =
        Completable.fromAction { allowPositiveCatchTrialAlert.set(isAllowed) }

    override fun reset(): Completable = Completable.fromAction {
        // Writing null to every locus in Locus.values, rather than to one chosen locus, leaves no
        // interim state behind for any of them.
        Locus.values.forEach { algorithmState[it] = null }
        allowPositiveCatchTrialAlert.set(ALLOW_POSITIVE_CATCH_TRIAL_ALERT_DEFAULT)
    }
}
