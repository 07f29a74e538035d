/*
 * Mosby view action that asks an AtlasLogin.View to show the disable-streaming prompt, picking the
 * laterality from the number of disables required.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DisableStreamingAction<V : MvpView>(private val disableRequiredCount: Int) :
    MvpBasePresenter.ViewAction<V> {
    /**
     * A count of exactly 1 gives Unilateral; every other value, such as 0 or 2, gives
     * Bilateral(false).
     */
    override fun run(view: V) {
        (view as AtlasLogin.View).onShowDisableStreaming(
            if (disableRequiredCount == 1)
                Laterality.Unilateral()
            else
                Laterality.Bilateral(false)
        )
    }
}
