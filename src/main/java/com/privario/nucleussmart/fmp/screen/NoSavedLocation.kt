/*
 * Checks whether any paired processor can report a location and tells the screen when one can.
 * start() takes the service connector's service, walks its paired connectors and asks
 * ProcessorLocator for each one's first location. stop() cancels that work through a shared
 * CompositeDisposable, so start() and stop() are used as a pair. Results and errors reach the view
 * only on the handler's looper thread and only while a view is attached.
 */
package com.privario.nucleussmart.fmp.screen

import androidx.annotation.CallSuper
import com.privario.nucleussmart.fmp.model.ProcessorLocator
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object NoSavedLocation {

    interface View : Screen.View<Error> {

        fun onShowProcessorLocationBecameAvailable()
    }

    class Presenter @Inject
    constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val processorLocator: ProcessorLocator
    ) : Screen.Presenter<View>(),
            BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        // Only delegates to the BaseSpapiConnected default, and @CallSuper makes any override call
        // it as well.
        @CallSuper
        public override fun connectSpapi() {
            super.connectSpapi()
        }

        @CallSuper
        public override fun disconnectSpapi() {
            super.disconnectSpapi()
        }

        // Each connector gives at most one location, and a locator error counts as no location.
        // Every item and the completion are shifted by three seconds, and isEmpty answers false at
        // the first item. So a location found at t=1s reaches the view at about t=4s, while zero
        // paired connectors yield true and the view hears nothing. A connector whose stream never
        // emits keeps the answer pending until stop().
        public override fun start() {
            // After a short delay, notify the view if any paired processor has reported a location
            val disposable = serviceConnector.service
                .flatMapObservable { clientService: BaseSpapiService ->
                    Observable.fromIterable(clientService.pairedConnectors)
                }
                .flatMapMaybe { pairedConnector: SpapiConnector ->
                    processorLocator.observeLocation(
                        pairedConnector.locus,
                        pairedConnector.connectionStateWhenPaired
                    )
                        .firstElement().onErrorComplete()
                }
                .delay(3, TimeUnit.SECONDS)
                .isEmpty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isEmpty: Boolean ->
                    if (!isEmpty) {
                        // The result is already observed on the main thread, but the view call
                        // still goes through the handler check and is posted only when that
                        // looper's thread differs.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                                public override fun run(view: View) {
                                    view.onShowProcessorLocationBecameAvailable()
                                }
                            })
                        } else {
                            handler.post(object : Runnable {
                                public override fun run() {
                                    ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                                        public override fun run(view: View) {
                                            view.onShowProcessorLocationBecameAvailable()
                                        }
                                    })
                                }
                            })
                        }
                    }
                }) { throwable: Throwable ->
                    if (Thread.currentThread() == handler.looper.thread) {
                        // Only failures from the service or its connector list get here, because
                        // locator errors were turned into empty results; the throwable is wrapped
                        // in UnknownError.
                        ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                            public override fun run(view: View) {
                                view.showError(Error.UnknownError(throwable))
                            }
                        })
                    } else {
                        handler.post(object : Runnable {
                            public override fun run() {
                                ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                                    public override fun run(view: View) {
                                        view.showError(Error.UnknownError(throwable))
                                    }
                                })
                            }
                        })
                    }
                }
            disposables += disposable
        }

        public override fun stop() {
            // clear() cancels the pending check but leaves the composite usable, so a later
            // start() can subscribe again.
            disposables.clear()
        }
    }

    sealed class Error : Screen.Error() {

        class UnknownError(val exception: Throwable) : Error()

    }
}
