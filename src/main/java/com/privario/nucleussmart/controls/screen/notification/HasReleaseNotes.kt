/*
 * Maps a WfuBundleFsm state to whether release notes exist. States carrying a hasReleaseNotes flag
 * report that flag, while Restoring and UpdateNotAvailable report false.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuBundleFsm

internal object HasReleaseNotes : (WfuBundleFsm.State) -> Boolean {
    override fun invoke(state: WfuBundleFsm.State): Boolean {
        // This `when` has no else branch, so adding a State case forces this mapping to be
        // extended.
        return when (state) {
            WfuBundleFsm.State.Restoring,
            WfuBundleFsm.State.UpdateNotAvailable -> false
            is WfuBundleFsm.State.ConsentRequired -> state.hasReleaseNotes
            is WfuBundleFsm.State.WaitingForValidBundle -> state.hasReleaseNotes
            is WfuBundleFsm.State.ReadyToUpdate -> state.hasReleaseNotes
        }
    }
}
