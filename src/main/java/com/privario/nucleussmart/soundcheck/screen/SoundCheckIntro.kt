/*
 * Holds the view contract, error type and presenter of the sound check introduction.
 * processContinue writes the shown flag through SettingsDao off the main thread. On the main
 * thread it then calls onContinue, or it shows an UnknownError that wraps the failure. stop drops
 * the pending subscription, so neither callback reaches the view after it.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The introduction to sound check. Continuing from it records that it was shown, so sound check
 * opens without it the next time.
 */
object SoundCheckIntro {

    interface View : Screen.View<Error> {

        fun onContinue()
    }

    sealed class Error : Screen.Error() {

        class UnknownError(val exception: Throwable) : Error()
    }

    class Presenter @Inject constructor(
        private val settingsDao: SettingsDao
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        fun processContinue() {
            // The write runs on the io scheduler and its result is observed on the main thread, so
            // applyView touches the view only on the UI thread.
            disposables += settingsDao.setSoundCheckIntroShown(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { applyView { it.onContinue() } },
                    { throwable -> applyView { it.showError(Error.UnknownError(throwable)) } }
                )
        }

        override fun stop() {
            // clear, unlike dispose, keeps the CompositeDisposable usable, so processContinue can
            // subscribe again after a later start.
            disposables.clear()
            super.stop()
        }
    }
}
