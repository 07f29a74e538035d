/*
 * States for the mode state machine: normal mode or audiometry mode has been entered.
 */
package com.privario.remotecheck.core.manager

sealed class FsmState {
    object EnteredNormalMode : FsmState()
    object EnteredAudiometryMode : FsmState()
}
