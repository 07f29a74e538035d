/*
 * A Mosby view action that reports a failure to the view only when the action is marked errorProne
 * and the throwable is a SpapiException.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.spapi.SpapiException
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandedControlPresenterErrorsAction<V : MvpView>(
    private val errorProne: Boolean,
    private val throwable: Throwable
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as ExpandedControl.View).apply {
            // Every step here can drop out without notice: a false flag, another throwable type, a
            // null spapiError, or an error that MvbtError.find does not match means onShowErrors
            // is never called.
            if (errorProne && throwable is SpapiException) {
                throwable.spapiError?.let {
                    MvbtError.find(it)?.let { error ->
                        onShowErrors(error)
                    }
                }
            }
        }
    }
}
