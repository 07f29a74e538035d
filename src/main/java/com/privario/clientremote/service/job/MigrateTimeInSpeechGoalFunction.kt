/*
 * Moves a locally stored time-in-speech goal to the CDS when the CDS goal is 0. The local
 * preference is read, a nonzero value is written to the CDS, and the preference is removed only
 * after that write completes.
 */
package com.privario.clientremote.service.job

import androidx.preference.PreferenceManager

import com.privario.clientremote.R
import com.privario.cds.CdsInstance
import com.privario.cds.settings.setHoursInSpeechGoal
import com.privario.common.util.SLog

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * This is a [Function] that migrates the time in speech goal to the CDS if no goal has been set yet
 * on the CDS.
 */
internal class MigrateTimeInSpeechGoalFunction(
    private val job: DataLogsMigrationJob,
    private val instance: CdsInstance
) : Function<Int, CompletableSource> {

    override fun apply(goal: Int): CompletableSource {
        if (goal == 0) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(job.appContext)
            val migrationGoalValue = preferences.getInt(
                job.appContext.getString(R.string.pref_key_time_in_speech_goal),
                0
            )
            return if (migrationGoalValue != 0) {
                SLog.d("CDS: Data logs migration job: Migrating time in speech goal")
                // Removing the preference in doOnComplete keeps it when the write fails.
                instance.setHoursInSpeechGoal(migrationGoalValue).doOnComplete(
                    RemoveTimeInSpeechGoalPreferenceAction(
                        preferences,
                        job
                    )
                )
            } else {
                // Both goals are 0, so nothing is written.
                Completable.complete()
            }
        } else {
            SLog.d("CDS: Data logs migration job: CDS already has time in speech goal")
        }
        // Reached only when the CDS goal is nonzero, which leaves the local preference untouched.
        return Completable.complete()
    }
}
