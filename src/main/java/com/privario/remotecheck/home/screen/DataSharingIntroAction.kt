/*
 * View action that shows the data-sharing intro. It passes the clinic id as converted by asString
 * and the clinic name, both from the consent information.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.core.utils.asString
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class DataSharingIntroAction<V: MvpView>(private val info: DataSharingConsentInformation)
    : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onShowDataSharingIntro(info.clinicId.asString(), info.clinicName)
    }
}
