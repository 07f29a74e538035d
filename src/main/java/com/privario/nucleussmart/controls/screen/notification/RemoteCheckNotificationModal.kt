/*
 * Records that a remote-check notification message was acknowledged, then tells the attached view
 * what to do next. The presenter stores the message id first and then asks whether the account is
 * a minor who is not a carer. This work runs on the io scheduler and its result comes back on the
 * main thread. A cancelled flow or any failure closes the view; otherwise the view shows the
 * remote check. Pending work lives in one container until stop clears it.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.nucleussmart.core.util.isMinorNotCarer
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object RemoteCheckNotificationModal {

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {

        fun onShowRemoteCheck(isRemoteCounsellingAvailable: Boolean)

        fun onClose()
    }

    class Presenter @Inject constructor(private val notificationStateDao: NotificationStateDao,
                                        private val privacySettingsDao: PrivacySettingsDao) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        fun processMessageAcknowledged(messageId: String, cancelled: Boolean) {
            // andThen runs the minor check only after the id is stored; a failed store skips it
            // and goes to the error branch.
            val processMessageAck = notificationStateDao.setAcknowledgedRemoteCheckId(messageId)
                    .andThen(privacySettingsDao.isMinorNotCarer())
            val checkAccountIsAdultOrMinorCarer = processMessageAck
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        runOnHandlerThread {
                            ifViewAttached { view ->

                                if (cancelled) {
                                    // Even when cancelled, the id has already been stored before
                                    // the view closes.
                                    view.onClose()
                                } else {
                                    // A minor non-carer (true) gets false, so counselling is not
                                    // offered; adults and minor carers get true.
                                    val isRemoteCounsellingEligible = !it
                                    view.onShowRemoteCheck(isRemoteCounsellingEligible)
                                }
                            }
                        }
                    }, {
                        SLog.e("Error setting RC notification message acknowledged", it)
                        // On failure the view closes rather than waiting for a result that will
                        // never come.
                        runOnHandlerThread {
                            ifViewAttached { view ->
                                view.onClose()
                            }
                        }
                    })

            disposables += checkAccountIsAdultOrMinorCarer
        }

        override fun stop() {
            // clear disposes pending subscriptions but keeps the container usable, so later calls
            // can subscribe again.
            disposables.clear()
        }
    }
}
