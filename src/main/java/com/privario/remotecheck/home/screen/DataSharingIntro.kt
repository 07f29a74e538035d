/*
 * Records that the data-sharing intro was shown and lets the view open the privacy URL. start
 * reads the audit data, takes its refUser when present, and saves the shown flag for that user and
 * clinic on the io scheduler. stop cancels that work. processLearnMore calls the view on the
 * handler's thread, posting to it when called from another thread.
 */
package com.privario.remotecheck.home.screen

import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.screen.Screen
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Screen that allows users to learn more about Data Sharing on Remote Check.
 */
object DataSharingIntro {

    class Presenter @Inject constructor(
            private val remoteCheckDao: RemoteCheckDao,
            private val remoteCheckStateDao: RemoteCheckStateDao,
            val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        /**
         * Holds the save started by start so that stop can cancel it.
         */
        private val disposables = CompositeDisposable()

        fun processLearnMore() {
            // Views are only touched on the handler's thread
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onShowRemoteCheckPrivacy(appConfiguration.urls.remoteCheckPrivacy)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onShowRemoteCheckPrivacy(appConfiguration.urls.remoteCheckPrivacy)
                    }
                }
            }
        }

        fun start(clinicId: String) {
            // If the audit data has no refUser, the Maybe is empty and nothing is saved.
            disposables += remoteCheckDao.getAuditData()
                    .flatMap { it.refUser?.let { refUser -> Maybe.just(refUser) } ?: Maybe.empty() }
                    .flatMapCompletable { remoteCheckStateDao.setDataSharingIntroShown(it, CDMRootIdentifier(clinicId), true) }
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // This also runs when no refUser was found, because an empty Maybe
                        // completes, so it does not prove a write happened.
                        SLog.d("RC: data sharing: intro shown saved for %s", clinicId)
                    }) { e ->
                        SLog.e("RC: data sharing: error saving intro shown", e)
                    }
        }

        override fun stop() {
            // clear, unlike dispose, leaves the composite usable, so start can be called again
            // after stop.
            disposables.clear()
        }
    }

    interface View : Screen.View<Error> {
        /**
         * Navigate to show the Learn More URL at [url]
         */
        fun onShowRemoteCheckPrivacy(url: String)
    }

    sealed class Error : Screen.Error()
}
