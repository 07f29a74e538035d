/*
 * Wraps a callback so that, after it runs, the presenter's view shows FailedToLoadPrivarioData on
 * the thread of the presenter's handler.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class LoadFailureAction(private val action: () -> Unit, private val presenter: AtlasLogin.Presenter) : () -> Unit {
    override fun invoke() {
        // The wrapped action always runs first, on the caller's thread.
        action.invoke()
        // On the handler's looper thread the error is shown at once; from any other thread it is
        // posted there.
        if (presenter.handler.looper.thread == Thread.currentThread()) {
            presenter.ifViewAttached(object : MvpBasePresenter.ViewAction<AtlasLogin.View> {
                override fun run(view: AtlasLogin.View) {
                    view.showError(AtlasLogin.Error.FailedToLoadPrivarioData())
                }
            })
        } else {
            // The attached-view check runs inside the posted block, so a view that detaches first
            // gets no error.
            presenter.handler.post {
                presenter.ifViewAttached(object : MvpBasePresenter.ViewAction<AtlasLogin.View> {
                    override fun run(view: AtlasLogin.View) {
                        view.showError(AtlasLogin.Error.FailedToLoadPrivarioData())
                    }
                })
            }
        }
    }
}
