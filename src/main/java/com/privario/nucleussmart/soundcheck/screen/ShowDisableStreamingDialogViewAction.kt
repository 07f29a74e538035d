/*
 * Stateless view action whose only effect is asking the view to show the disable-streaming dialog.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ShowDisableStreamingDialogViewAction<V : SoundCheck.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onShowDisableStreamingDialog()
    }
}
