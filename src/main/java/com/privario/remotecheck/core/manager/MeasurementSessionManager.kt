package com.privario.remotecheck.core.manager

import com.privario.sabretooth.model.Locus
import io.reactivex.Observable

/**
 * A [MeasurementSessionManager] is used to manage the starting / stopping of a valid
 * measurement session (for use with Audiometry Mode).
 */
interface MeasurementSessionManager {

    /**
     * Each Locus has its own session state stream.
     */
    fun getSessionState(locus: Locus): Observable<State>

    /**
     * Starting while a session is already active may do nothing, as the demo implementation shows.
     */
    fun startSession(locus: Locus, enterAudiometryMode: Boolean)

    fun stopSession(locus: Locus)

}
