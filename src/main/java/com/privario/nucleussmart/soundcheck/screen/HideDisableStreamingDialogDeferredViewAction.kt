/*
 * Stateless view action that makes the view dismiss the disable-streaming dialog when the
 * presenter runs it.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class HideDisableStreamingDialogDeferredViewAction<V : SoundCheck.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onDismissDisableStreamingDialog()
    }
}
