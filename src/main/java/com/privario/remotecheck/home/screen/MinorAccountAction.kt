/*
 * View action for a minor account that picks the view callback by whether the carer has unread
 * messages.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class MinorAccountAction<V : MvpView>(private val state: RemoteCheckState) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as RemoteCheckHome.View) {
            // The state must be RemoteCheckState.MinorAccount, because any other subtype makes
            // this cast throw ClassCastException.
            if ((state as RemoteCheckState.MinorAccount).hasUnreadMessages) {
                this.onMinorAccountCarerHasMessages()
            } else {
                this.onMinorAccount()
            }
        }
    }
}
