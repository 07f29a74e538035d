/*
 * A predicate on WfuBundleFsm.State that is true only when a ConsentRequired,
 * WaitingForValidBundle or ReadyToUpdate state reports hasReleaseNotes.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuBundleFsm.State.ConsentRequired
import com.privario.wfu.WfuBundleFsm.State.ReadyToUpdate
import com.privario.wfu.WfuBundleFsm.State.WaitingForValidBundle

/**
 * Tells whether the given update state has release notes.
 */
internal object ReleaseNotesAvailableLociFilter: (WfuBundleFsm.State) -> Boolean {

    /**
     * The && chain short-circuits, so Restoring and UpdateNotAvailable return false before the
     * when runs; any other state throws NoWhenBranchMatchedException.
     */
    override fun invoke(state: WfuBundleFsm.State)
            = state != WfuBundleFsm.State.Restoring
            && state != WfuBundleFsm.State.UpdateNotAvailable
            && when(state) {
        is ConsentRequired          -> state.hasReleaseNotes
        is WaitingForValidBundle    -> state.hasReleaseNotes
        is ReadyToUpdate            -> state.hasReleaseNotes
        else                        -> throw NoWhenBranchMatchedException()
    }

}
