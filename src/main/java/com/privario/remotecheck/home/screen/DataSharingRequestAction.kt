/*
 * View action that shows the data-sharing request. It passes the same clinic id string and clinic
 * name that DataSharingIntroAction passes to the intro.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.core.utils.asString
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class DataSharingRequestAction<V: MvpView>(private val info: DataSharingConsentInformation)
    : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onShowDataSharingRequest(info.clinicId.asString(), info.clinicName)
    }
}
