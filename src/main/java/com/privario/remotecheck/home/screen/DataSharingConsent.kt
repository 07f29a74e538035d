package com.privario.remotecheck.home.screen

import com.privario.remotecheck.core.data.SpapiDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.singleProcessorModelToDisplay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Screen that allows users to learn more about Data Sharing on Remote Check.
 */
object DataSharingConsent {

    /**
     * Loads the processor model to display while a view is attached and hands out the data sync
     * Learn More URL on request.
     */
    class Presenter @Inject constructor(
            private val spapiDao: SpapiDao,
            val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)
            // Only the model chosen by singleProcessorModelToDisplay reaches the view; the
            // lookup runs on the computation scheduler and results arrive on the main thread.
            disposables += spapiDao.getProcessorModels()
                    .singleProcessorModelToDisplay
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { processorModel ->
                        // Views are only touched on the handler's thread
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onShowProcessorModel(processorModel) }
                        } else {
                            // Posted results are checked again with ifViewAttached, because the
                            // view may detach before the handler runs them.
                            handler.post {
                                ifViewAttached { view -> view.onShowProcessorModel(processorModel) }
                            }
                        }
                    }
        }

        override fun detachView() {
            // Clearing before super.detachView stops the subscription, so no model arrives for a
            // view that is gone. The CompositeDisposable stays usable for the next attach.
            disposables.clear()
            super.detachView()
        }

        /**
         * Callable from any thread; the view call is moved to the handler's thread when needed.
         */
        fun processLearnMore() {
            // Views are only touched on the handler's thread
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onShowLearnMore(appConfiguration.urls.dataSyncLearnMore) }
            } else {
                handler.post {
                    ifViewAttached { view -> view.onShowLearnMore(appConfiguration.urls.dataSyncLearnMore) }
                }
            }
        }
    }

    interface View : Screen.View<Error> {
        /**
         * Display the specified [model]
         */
        fun onShowProcessorModel(model: ProcessorModel)

        /**
         * Navigate to show the Learn More URL at [url]
         */
        fun onShowLearnMore(url: String)
    }

    sealed class Error : Screen.Error()
}
