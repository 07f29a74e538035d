/*
 * A Mosby view action that keeps one locus. When run, it wraps that locus in a
 * ProcessorNotConnectedError and passes the error to the view's showError.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorNotConnectedAction21<V>(
    private val locus: Locus
) : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        view.showError(RemoteCheckProgress.Error.ProcessorNotConnectedError(locus))
    }
}
