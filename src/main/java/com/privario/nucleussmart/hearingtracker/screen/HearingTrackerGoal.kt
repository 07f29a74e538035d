/*
 * Saves a new hours-in-speech goal through Cds and reports the outcome to the attached view.
 * handleSelection takes a one-permit semaphore, writes the goal on the io scheduler, then on the
 * main thread calls onDone on success or showError on failure; stop clears pending subscriptions.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.cds.Cds
import com.privario.cds.settings.setHoursInSpeechGoal
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Semaphore
import javax.inject.Inject

object HearingTrackerGoal {
    interface View : Screen.View<Error> {
        fun onDone(newGoal: Int)
    }

    class Presenter @Inject constructor(
        private val cds: Cds
    ) : Screen.Presenter<View>() {
        private val disposables = CompositeDisposable()
        /**
         * Holds one permit, so while a save is running, further handleSelection calls return
         * without effect until doFinally releases the permit on completion, failure or disposal.
         */
        private val updatingLock = Semaphore(1)

        fun handleSelection(goal: Int) {
            if (!updatingLock.tryAcquire()) {
                // Don't allow multiple changes to be requested at once.
                // TODO Flag to user?
                return
            }

            // If maybeInstance emits nothing, flatMapCompletable completes without writing, and
            // onDone still receives the goal.
            disposables += cds
                .maybeInstance()
                .flatMapCompletable {
                    it.setHoursInSpeechGoal(goal)
                }
                .subscribeOn(Schedulers.io())
                .doFinally { updatingLock.release() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // On the handler's own looper thread the view is notified at once; otherwise
                    // the notification is posted to that handler.
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view ->
                            view.onDone(goal)
                        }
                    } else {
                        handler.post {
                            ifViewAttached { view ->
                                view.onDone(goal)
                            }
                        }
                    }
                }
                .subscribe({}, { error ->
                    // The goal stays as it was when the update fails, and the view is told.
                    applyView { showError(Error.OperationFailed(error)) }
                })
        }

        override fun stop() {
            disposables.clear()
        }
    }

    sealed class Error : Screen.Error() {
        class OperationFailed(
            val t: Throwable
        ) : Error()
    }
}
