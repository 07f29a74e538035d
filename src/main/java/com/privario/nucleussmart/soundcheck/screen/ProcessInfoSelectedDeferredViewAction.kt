/*
 * Stateless view action that asks the view to show info when the presenter runs it.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ProcessInfoSelectedDeferredViewAction<V : SoundCheck.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onShowInfo()
    }
}
