/*
 * Presenter for a processor status screen. On start it subscribes to the connected service and
 * pushes laterality changes, alarm presence and sound check availability to the view on the main
 * thread. It also enables alarms after a fixed delay. Every subscription goes into one
 * CompositeDisposable that stop clears, so each start should be matched by a stop. startSoundCheck
 * reads a stored flag to decide whether the view shows an introduction first.
 */
package com.privario.nucleussmart.controls.screen.status

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.data.SoundCheckDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.id
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.backlink.BacklinkAudioUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object ProcessorStatus {

    interface View : Screen.View<Error> {

        fun showAlerts(show: Boolean)

        fun enableAlarms()

        fun changeLaterality(laterality: Laterality)

        fun onStartSoundCheck(showIntro: Boolean)

        fun setSoundCheckOption(enabled: Boolean)

    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val settingsDao: SettingsDao,
            private val soundCheckDao: SoundCheckDao
    ) : BasicSpapiConnectedPresenter<View>() {

        private val disposables = CompositeDisposable()

        @VisibleForTesting
        companion object {
            @VisibleForTesting
            const val ALARMS_THROTTLING_MILLISECONDS = 500L

            @VisibleForTesting
            const val ENABLE_ALARMS_DELAY_SECONDS = 3L
        }

        override fun start() {
            super.start()

            disposables += service
                    .flatMapObservable { it.connectors.laterality }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { laterality ->
                        ifViewAttached {
                            it.changeLaterality(laterality)
                        }
                    }

            // throttleLast passes on only the latest alarm list in each 500 ms window. Every alarm
            // in that list is acknowledged before the view learns whether any exist; for example,
            // a list of two alarms acknowledges both and calls showAlerts(true), while an empty
            // list calls showAlerts(false).
            disposables += service
                    .flatMapObservable { it.connectors.alarms }
                    .throttleLast(ALARMS_THROTTLING_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .doOnNext { it.forEach(AlarmItem::acknowledge) }
                    .map { it.isNotEmpty() }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { show ->
                        ifViewAttached {
                            it.showAlerts(show)
                        }
                    }

            // Sound check is enabled if any connector's capability ids pass the processor support
            // check. Otherwise it is enabled only when saved recordings already exist.
            disposables += service.flatMap { services ->
                val isSupported = services.connectors
                        .any {
                            BacklinkAudioUtils.checkProcessorSupported(it.capabilities.ids)
                        }
                SLog.d("SoundCheck supported = $isSupported")
                when (isSupported) {
                    true -> Single.just(true)
                    false -> hasExistingSoundCheckRecordings()
                }
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { enabled ->
                        ifViewAttached {
                            it.setSoundCheckOption(enabled)
                        }
                    }

            // Fires once, three seconds after start, and only reaches the view if it is still
            // attached. A stop before then disposes the timer, so enableAlarms is not called.
            disposables += Completable
                    .timer(ENABLE_ALARMS_DELAY_SECONDS, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { ifViewAttached { view -> view.enableAlarms() } }

        }

        /**
         * Queries saved recordings by recipient id for each usable connector, reading the
         * recipient from the current device configuration. A failed emptiness check counts as
         * empty. any {!it} yields true as soon as one connector has recordings and false when
         * there are no usable connectors.
         */
        private fun hasExistingSoundCheckRecordings(): Single<Boolean> = service.flatMapObservable { Observable.fromIterable(it.usableConnectors) }
                .flatMapSingle { connector ->
                    soundCheckDao
                            .getSavedRecordings(connector.deviceConfiguration.value!!.recipient.id)
                            .isEmpty()
                            .onErrorReturnItem(true)
                }
                .any { !it }

        /**
         * Checks if we need to show the Sound Check Introduction screen or not.
         */
        fun startSoundCheck() {
            // The flag is inverted for the view: if the intro has not been shown yet,
            // onStartSoundCheck receives true.
            disposables += settingsDao
                    .getSoundCheckIntroShown()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { introShown -> ifViewAttached { it.onStartSoundCheck(!introShown) } }
        }

        override fun stop() {
            // clear disposes the current subscriptions but, unlike dispose, leaves the composite
            // usable, so a later start can add new ones.
            disposables.clear()
            super.stop()
        }

    }

}
