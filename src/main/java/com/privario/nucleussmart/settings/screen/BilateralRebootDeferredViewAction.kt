/*
 * A view action that holds one Locus and, when run, casts the view to SettingsFirmwareUpdate.View
 * and passes that locus to onWaitingForReboot.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class BilateralRebootDeferredViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as SettingsFirmwareUpdate.View)
                .onWaitingForReboot(locus)
    }
}
