/*
 * Feeds a menu screen with feature availability flags and notification badge counts. start()
 * builds Rx streams from the DAOs and the connected firmware update service, observes them on the
 * main thread and pushes each value to the view through applyView. stop() clears all of those
 * subscriptions. The remote check availability stream is cached, so the remote check count and the
 * settings badge count reuse one upstream DAO subscription. The final stream merges the settings,
 * remote check and remote counselling counts into a total, and for minors it moves the counselling
 * count into the remote check count.
 */
package com.privario.nucleussmart.controls.screen.delegate

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.nucleussmart.core.util.badgeNotificationCount
import com.privario.nucleussmart.core.util.isMinorNotCarer
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService.Connector
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.isRemoteAssistAvailable
import com.privario.sabretooth.util.isRemoteCheckAvailable
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

/**
 * Each update is handed to applyView as a block that receives the view, so the delegate itself
 * never stores a View.
 */
class MenuNotificationsDelegate(
    override val serviceConnector: Connector<WfuSpapiService>,
    private val notificationStateDao: NotificationStateDao,
    private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
    private val privacySettingsDao: PrivacySettingsDao,
    private val applicationConfiguration: ApplicationConfiguration,
    private val applyView: (View.(View) -> Unit) -> Unit
) : BaseSpapiConnected<WfuSpapiService, Connector<WfuSpapiService>> {

    interface View {

        fun onRemoteCheckAvailableChanged(isAvailable: Boolean)
        fun onRemoteCheckNotificationsCountChanged(count: Int)

        fun onRemoteCounsellingAvailableChanged(isAvailable: Boolean)
        fun onRemoteCounsellingNotificationsCountChanged(count: Int)

        fun onSettingsNotificationsCountChanged(count: Int)
        fun onTotalNotificationsCountChanged(count: Int)

        fun onRemoteAssistAvailableChanged(isAvailable: Boolean)
    }

    /**
     * Holds every subscription made in start(). stop() clears it without disposing the container,
     * so start() can add subscriptions to it again later.
     */
    private val disposables = CompositeDisposable()

    fun start() {
        // cache() keeps one upstream subscription and replays the emitted values to each later
        // subscriber, so the count stream below and badgeNotificationCount do not query the DAO
        // again.
        val remoteCheckAvailableObservable = featureAvailabilityStateDao.isRemoteCheckAvailable()
            .subscribeOn(Schedulers.io())
            .cache()

        // replay(1).refCount() shares one upstream while any subscriber exists and gives a late
        // subscriber the latest value.
        val remoteAssistAvailableObservable = featureAvailabilityStateDao
            .isRemoteAssistAvailable(applicationConfiguration)
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        // switchMap drops the previous needs-attention stream whenever availability changes. The
        // count is 1 only when both flags are true: available true with needsAttention false gives
        // 0. On an error it emits 0 instead of failing the combined stream below.
        val remoteCheckNotificationCountObservable = remoteCheckAvailableObservable
            .switchMap { remoteCheckAvailable ->
                notificationStateDao.getRemoteCheckNeedsAttention()
                    .map { remoteCheckNeedsAttention -> if (remoteCheckAvailable && remoteCheckNeedsAttention) 1 else 0 }
            }
            .doOnError { SLog.e("Remote Check notification count error", it) }
            .onErrorReturnItem(0)

        // The error handler only logs, so after an error the view gets no further availability
        // updates from this subscription.
        disposables += remoteCheckAvailableObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isAvailable ->
                applyView { view ->
                    view.onRemoteCheckAvailableChanged(isAvailable)
                }
            }, { SLog.e("Remote Check available error", it) })

        disposables += remoteAssistAvailableObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isAvailable ->
                applyView { view ->
                    view.onRemoteAssistAvailableChanged(isAvailable)
                }
            }, { SLog.e("Remote Check available error", it) })

        // Counselling is reported as available only when the user is not a minor-not-carer and
        // there are messages. Nothing emits until both sources have emitted once.
        val remoteCounsellingHasMessages =
            Observable.combineLatest(privacySettingsDao.isMinorNotCarer(),
                notificationStateDao.getRemoteCounsellingHasMessages(),
                BiFunction<Boolean, Boolean, Boolean> { isMinor, hasMessages -> !isMinor && hasMessages })

        disposables += remoteCounsellingHasMessages
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hasMessages ->
                applyView { view ->
                    view.onRemoteCounsellingAvailableChanged(hasMessages)
                }
            }, { SLog.e("Error getting Remote Counselling has messages", it) })

        val remoteCounsellingUnreadMessagesCount = notificationStateDao.getRemoteCounsellingUnreadMessagesCount()
            .doOnError { SLog.e("Error getting Remote Counselling unread messages count", it) }
            .onErrorReturnItem(0)

        // Firmware bundles waiting for user action, reported as at most one notification
        val notificationCountObservable = service
            .flatMapObservable { service -> service.firmwareUpdateManager.bundleState.combineLatest() }
            .map { states ->
                states.count {
                    // Counts the bundles in any of these three states. For example, one
                    // ConsentRequired and one ReadyToUpdate give 2, which min caps to 1 below.
                    it is WfuBundleFsm.State.ConsentRequired ||
                            it is WfuBundleFsm.State.WaitingForValidBundle ||
                            it is WfuBundleFsm.State.ReadyToUpdate
                }
            }
            .distinctUntilChanged()
            .map { min(1, it) }
            .doOnError { SLog.e("notificationCountObservable error", it) }
            .onErrorReturnItem(0)

        // The list form of combineLatest passes an array of Any, hence the cast. The result is the
        // firmware count (0 or 1) plus the badge count, so 1 + 2 = 3.
        val settingsNotificationCountObservable = Observable.combineLatest(
            listOf(
                notificationCountObservable,
                privacySettingsDao.badgeNotificationCount(remoteCheckAvailableObservable)
            )
        ) { counts ->
            counts.sumBy { it as Int }
        }

        // For minors, unread remote counselling messages are shown as remote check notifications
        disposables += Observable.combineLatest(
            settingsNotificationCountObservable,
            remoteCheckNotificationCountObservable,
            remoteCounsellingUnreadMessagesCount,
            Function3<Int, Int, Int, Triple<Int, Int, Int>> { setting, remoteCheck, remoteCounselling ->
                Triple(setting, remoteCheck, remoteCounselling)
            })
            .flatMap { (setting, remoteCheck, remoteCounselling) ->
                if (remoteCounselling > 0) {
                    // Queried only when there are unread counselling messages. For a minor,
                    // setting 1, remoteCheck 1 and counselling 2 become (1, 3, 0), so the total of
                    // 4 stays the same.
                    privacySettingsDao.isMinorNotCarer().flatMap { isMinor ->
                        Observable.just(
                            if (isMinor) Triple(setting, remoteCheck + remoteCounselling, 0)
                            else Triple(setting, remoteCheck, remoteCounselling)
                        )
                    }
                } else {
                    // With no unread counselling messages, the triple passes unchanged and the
                    // privacy setting is not queried.
                    Observable.just(Triple(setting, remoteCheck, remoteCounselling))
                }
            }
            .observeOnMain()
            .subscribe({ (setting, remoteCheck, remoteCounselling) ->
                applyView { view ->
                    view.onTotalNotificationsCountChanged(
                        setting + remoteCheck + remoteCounselling
                    )
                    // The per-section counts are pushed right after the total, inside the same
                    // view block.
                    view.onSettingsNotificationsCountChanged(setting)
                    view.onRemoteCheckNotificationsCountChanged(remoteCheck)
                    view.onRemoteCounsellingNotificationsCountChanged(remoteCounselling)
                }
            }, {
                SLog.e("Error on notification counts subscription", it)
            })
    }

    fun stop() {
        // Disposes every subscription from start(), so the view receives no further callbacks.
        disposables.clear()
    }
}
