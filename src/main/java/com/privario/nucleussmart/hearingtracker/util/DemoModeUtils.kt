package com.privario.nucleussmart.hearingtracker.util

import android.content.Context

import com.privario.cds.getCdsComponent
import com.privario.cds.settings.setHoursInSpeechGoal

import io.reactivex.Completable

/**
 * Resets the Hearing Tracker app data related to the demo mode.
 */
fun resetHearingTrackerDemoModeAppData(context: Context): Completable {
    // Always asks for the demo-mode component, so only demo data is reset.
    val cdsComponent = context.getCdsComponent(isDemo = true)

    // With no component, provider or instance, this completes without doing anything.
    return cdsComponent?.provideCds()?.let { cds ->
        cds.maybeInstance().flatMapCompletable { cds ->
            // Set the default hours in speech goal.
            cds.setHoursInSpeechGoal(DEFAULT_TIME_IN_SPEECH_GOAL)
        }
    } ?: Completable.complete()
}

/**
 * The default hours in speech goal used by the demo mode.
 */
private val DEFAULT_TIME_IN_SPEECH_GOAL = 2
