package com.privario.sabretooth.manager.mode

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RxFsm

import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

/**
 * Creates mode transition requests for each Locus and exposes the resulting state machine
 * responses.
 */
interface ModeManager {
    /**
     * A [SP.Ssn] can be in one of several "modes", for example NORMAL.
     *
     * This function provides access to the [RxFsm] responses describing the mode transitions.
     *
     * Failures are reported as a [ModeTransitioningException].
     */
    val mode: BiPair<BehaviorSubject<RxFsm.Response>>

    /**
     * Gets the latest transition request id
     */
    fun getLatestRequestId(locus: Locus): Int

    /**
     * Create a [Input] that requests that the implant connected to the [Locus] be entered in
     * NORMAL mode.
     *
     * @param locus the [Locus] to put into NORMAL mode
     * @return the [Input] that corresponds with this request.
     */
    fun startNormalMode(
        locus: Locus
    ): Input.Normal

    /**
     * Create a [Input] that requests that the implant connected to the [Locus] be entered in
     * AUDIOMETRY mode.
     *
     * @param locus the [Locus] to put into AUDIOMETRY mode
     * @param postTransition a hook that can be used to inject a different [Completable] that will be run after a successful entry into AUDIOMETRY
     * @return the [Input] that corresponds with this request.
     */
    fun startAudiometryMode(
        locus: Locus,
        postTransition: (SpapiConnector) -> Completable
    ): Input.Audiometry

    /**
     * A base wrapper exception for use by [ModeManager]s.
     */
    sealed class ModeTransitioningException : Exception() {
        /**
         * An exception indicating that an exception was thrown while attempting to upgrade the security token
         */
        data class SecurityTokenUpgradeException(val error: Throwable) : ModeTransitioningException()

        /**
         * An exception indicating that an exception was thrown while attempting to put a [SP.Ssn] into whatever mode it was trying to get to.
         */
        data class EnterModeException(val error: Throwable) : ModeTransitioningException()
    }
}
