/*
 * Handles a streaming issue during audiometry by opening a settings activity named by class name,
 * with an integer TYPE extra.
 */
package com.privario.remotecheck.navigation

import android.content.ComponentName
import android.content.Intent

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.navigation.AudiometryIssueNavigation

/**
 * A provider of default [AudiometryIssueNavigation] that opens the streaming settings
 */
interface DefaultAudiometryIssueNavigation : AudiometryIssueNavigation {

    override fun Fragment.onAudiometryIssueStreaming() {
        // The component is built from a string, so a renamed class is not caught at compile time
        // and startActivity throws ActivityNotFoundException.
        val intent = Intent()
            .setComponent(
                ComponentName(
                    requireActivity(),
                    "com.privario.nucleussmart.settings.ui.activity.SettingsActivity"
                )
            )
            .putExtra("TYPE", 8)
        startActivity(intent)
    }

}
