package com.privario.remotecheck.core.model

import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.utils.isTheSameIssueTypeAs
import com.privario.remotecheck.core.utils.observeAudiometryIssues
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException
import kotlin.Pair

/**
 * An Audiometry Issue Observer
 *
 * @property sessionManager - Audiometry session issues are observed for this session manager
 */
class AudiometryIssuesObserver(
    private val sessionManager: MeasurementSessionManager
) {
    /**
     * The last emitted issue, so the same issue type is not emitted twice in a row
     */
    private var lastShowIssue: Option<AudiometrySessionIssue> = Option.Empty

    /**
     * The method invokes [sessionManager] to observe audiometry session issues and emits the most limiting one.
     * An issue type is emitted only once while it persists
     *
     * @param testLoci Loci to observe
     * @param audiometryLoci Provides a list of loci for which streaming is expected
     * @return the most limiting issue across all observed loci
     */
    fun start(
        testLoci: List<Locus>,
        audiometryLoci: List<Locus>
    ): Observable<Option<AudiometrySessionIssue>> {
        // One session is started per test locus; streaming is requested only for loci also listed
        // in audiometryLoci.
        val sessions = testLoci.map { locus ->
            sessionManager.startSession(locus, locus in audiometryLoci)
            // Errors are materialized so one failing locus reaches combineLatest as a value
            // instead of ending the whole stream.
            sessionManager.observeAudiometryIssues(locus)
                .materialize()
                .map { it to locus }
        }

        // Nothing is emitted until every locus has produced at least one issue value.
        val mostLimitingIssue = Observable.combineLatest(sessions) { values ->
            @Suppress("Unchecked_Cast")
            with(values.map { (it as Pair<Notification<Option<AudiometrySessionIssue>>, Locus>).first }) {
                // All errors seen across loci are collected together rather than reporting only
                // the first.
                if (any { it.isOnError }) {
                    throw CompositeException(mapNotNull { it.error })
                }

                var mostLimiting = this.firstOrNull()
                // No issue maps to Int.MAX_VALUE, so any real issue beats it; lower numbers win.
                var mostLimitingPriority = mostLimiting?.value!!.toNullable().priority
                for (session in drop(1)) {
                    // Strict comparison keeps the earlier locus when two priorities are equal.
                    if (mostLimitingPriority > session.value!!.toNullable().priority) {
                        mostLimiting = session
                        mostLimitingPriority = mostLimiting.value!!.toNullable().priority
                    }
                }

                mostLimiting!!.value!!
            }
        }

        // An issue equal in type to the last emitted one is dropped, so a persisting issue is
        // reported once.
        return mostLimitingIssue
            .filter { !it.isTheSameIssueTypeAs(lastShowIssue) }
            // Emits UnexpectedError for any error
            .onErrorReturnItem(AudiometrySessionIssue.UnexpectedError.toOption())
            // Keep the most limiting issue for later comparison
            .doOnNext { lastShowIssue = it }
    }
}
