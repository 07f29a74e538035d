package com.privario.nucleussmart.controls.screen.notification

internal class DismissDispatch(private val presenter: WfuNotificationModal.Presenter) : () -> Unit {
    override fun invoke() {
        // Apply directly on the handler's thread, otherwise post to it
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(DismissViewAction())
        } else {
            presenter.handler.post(DismissRunnable(presenter))
        }
    }
}
