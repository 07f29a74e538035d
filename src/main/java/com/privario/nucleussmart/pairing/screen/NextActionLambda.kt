/*
 * Delivers NextActionViewAction(code) to the presenter's view on the handler's looper thread,
 * directly when already on it, otherwise by posting NextActionPostRunnable.
 */
package com.privario.nucleussmart.pairing.screen

private class NextActionLambda(private val presenter: AtlasLogin.Presenter, private val code: String) : () -> Unit {
    override fun invoke() {
        if (presenter.handler.looper.thread == Thread.currentThread()) {
            presenter.ifViewAttached(NextActionViewAction(code))
        } else {
            presenter.handler.post(NextActionPostRunnable(presenter, code))
        }
    }

}
