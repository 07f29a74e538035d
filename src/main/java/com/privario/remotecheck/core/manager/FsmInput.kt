/*
 * Inputs for the mode state machine; the audiometry input carries whether to enter that mode.
 */
package com.privario.remotecheck.core.manager

import androidx.annotation.VisibleForTesting

@VisibleForTesting
sealed class FsmInput {
    object StartNormalMode : FsmInput()
    class StartAudiometryMode(val enterAudiometryMode: Boolean) : FsmInput()
}
