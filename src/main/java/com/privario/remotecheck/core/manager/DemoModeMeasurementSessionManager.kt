package com.privario.remotecheck.core.manager

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.Option
import io.reactivex.subjects.BehaviorSubject

/**
 * Demo mode session manager: starting a session immediately reports it as active,
 * without any processor communication.
 */
class DemoModeMeasurementSessionManager : MeasurementSessionManager {

    /**
     * One subject per Locus; BehaviorSubject replays the latest state to late subscribers, and
     * starts with no value until a session starts.
     */
    private val sessionState: BiPair<BehaviorSubject<State>> = Locus.map {
        BehaviorSubject.create()
    }

    /**
     * Local flag to keep track in demo mode of whether a measurement session has been started
     * or not.
     */
    private val isStarted: BiPair<Boolean> = BiPair(false, false)

    /**
     * Returns the subject itself, so a caller could push states into it as well as observe them.
     */
    override fun getSessionState(locus: Locus): BehaviorSubject<State> {
        return sessionState.get(locus)
    }

    override fun startSession(locus: Locus, enterAudiometryMode: Boolean) {
        // A single lock over both loci keeps the flag check and the emissions together, so
        // concurrent starts cannot emit twice.
        synchronized(isStarted) {
            if (!isStarted.get(locus)) {
                isStarted.set(locus, true)
                sessionState.get(locus).onNext(State.Started)
                // Emits Started then Active with no issue straight away; a repeat start while
                // active emits nothing.
                sessionState.get(locus).onNext(State.Active(Option.Empty))
            }
        }
    }

    override fun stopSession(locus: Locus) {
        synchronized(isStarted) {
            // Stopping a session that was never started emits nothing.
            if (isStarted.get(locus)) {
                isStarted.set(locus, false)
                sessionState.get(locus).onNext(State.Stopped)
            }
        }
    }

}
