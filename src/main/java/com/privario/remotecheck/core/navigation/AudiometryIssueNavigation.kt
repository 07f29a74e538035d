/*
 * Navigation contract for leaving an audiometry issue screen while streaming.
 */
package com.privario.remotecheck.core.navigation

import androidx.fragment.app.Fragment

interface AudiometryIssueNavigation {
    fun Fragment.onAudiometryIssueStreaming()
}
