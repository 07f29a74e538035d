package com.privario.clientremote.service.job

import android.content.SharedPreferences

import com.privario.clientremote.R

import io.reactivex.functions.Action

/**
 * An [Action] that removes the time in speech goal shared preference.
 */
internal class RemoveTimeInSpeechGoalPreferenceAction(
    private val preferences: SharedPreferences,
    private val job: DataLogsMigrationJob
) : Action {

    override fun run() {
        // The key is resolved from the app context, which must match the key read during
        // migration; apply() writes asynchronously.
        preferences.edit()
            .remove(job.appContext.getString(R.string.pref_key_time_in_speech_goal))
            .apply()
    }
}
