/*
 * Chooses the home view's minor-account callback: the carer-has-messages one when the account has
 * unread messages, the plain one otherwise.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ProcessCheckStateAction2Inner<V: MvpView>(
        private val state: RemoteCheckState
    ): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        val homeView = view as RemoteCheckHome.View

        // Throws ClassCastException unless the state given at construction is a MinorAccount.
        val minorAccount = state as RemoteCheckState.MinorAccount

        if (minorAccount.hasUnreadMessages) {
            homeView.onMinorAccountCarerHasMessages()
        } else {
            homeView.onMinorAccount()
        }
    }
}
