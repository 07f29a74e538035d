/*
 * Forwards daysAgo, momentAgo and completedDate unchanged and in that order to onCheckSubmitted,
 * casting the view in run to RemoteCheckHome.View.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.util.Date

internal class ProcessCheckStateAction21<V: MvpView>(
        private val daysAgo: Int,
        private val momentAgo: Boolean,
        private val completedDate: Date
    ): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onCheckSubmitted(
                daysAgo, momentAgo,
                completedDate
        )
    }
}
