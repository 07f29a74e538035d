/*
 * Keeps the bilateral split setting in SettingsDao and reports it to an attached view. Attaching
 * reads the stored value on an IO thread and hands it to the view on the presenter's handler
 * thread. Updates write the value first and pass it to the view only when the write succeeds.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsBilateralControl {

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {
        fun onSplitModeEnabled(split: Boolean)
    }

    class Presenter @Inject constructor(
        private val settingsDao: SettingsDao
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)

            // If the read fails, the value falls back to false, so the view still gets a value.
            disposables += settingsDao.getBilateralSplit()
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .subscribe { split ->
                    // Deliver to the view on the presenter's handler thread
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onSplitModeEnabled(split) }
                    } else {
                        handler.post { ifViewAttached { it.onSplitModeEnabled(split) } }
                    }
                }
        }

        override fun detachView() {
            // Disposes pending reads and writes so their callbacks stop once the view detaches.
            disposables.clear()
            super.detachView()
        }

        fun updateSplitMode(split: Boolean) {
            disposables += settingsDao.setBilateralSplit(split)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onSplitModeEnabled(split) }
                    } else {
                        handler.post { ifViewAttached { it.onSplitModeEnabled(split) } }
                    }
                }, {
                    // A failed write is not echoed, so the view keeps its current state.
                })
        }
    }
}
