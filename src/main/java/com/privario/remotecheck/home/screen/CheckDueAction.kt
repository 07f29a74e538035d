/*
 * View action that tells the home view a check is due, passing the days left until the scheduled
 * end and the given start date.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.util.Date

internal class CheckDueAction<V : MvpView>(
    private val presenter: RemoteCheckHome.Presenter,
    private val state: RemoteCheckState,
    private val startDate: Date
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as RemoteCheckHome.View) {
            // The state must be RemoteCheckState.Available, since any other subtype makes this
            // cast throw ClassCastException before the view is called.
            val remainingDays: Int = presenter.getRemainingDays((state as RemoteCheckState.Available).scheduledEnd)

            this.onCheckDue(remainingDays, startDate)
        }
    }
}
