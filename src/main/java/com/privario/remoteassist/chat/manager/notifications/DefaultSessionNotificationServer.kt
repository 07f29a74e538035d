/*
 * Builds one shared stream of status notifications for a remote assist session from three sources:
 * sound processor battery and connection state read from the service connectors, remote video
 * quality, and device saving-state messages. The three lists are joined with combineLatest,
 * reordered against the previously shown list, and filtered against a set of user-dismissed
 * notifications held in a BehaviorSubject. The last emitted list is kept in statusNotifications,
 * which the sort step, the network filter and the saving-state handler read back; the chain
 * switches to the main thread before each of those steps. Subscribing to notifications connects
 * the service, and when the last subscriber leaves it disconnects and clears both the stored and
 * the dismissed notifications.
 */
package com.privario.remoteassist.chat.manager.notifications

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.privario.clinical.communications.model.UsageState
import com.privario.remoteassist.chat.av.VideoQuality
import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer
import com.privario.remoteassist.chat.model.StatusNotification
import com.privario.remoteassist.chat.utils.getLowBatteryState
import com.privario.remoteassist.chat.utils.getSoundProcessorsConnectionState
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.rx.observeOnMain
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.merge
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Provides a collection of [StatusNotification] based on the available information from the
 * available servers.
 */
internal class DefaultSessionNotificationServer(
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val remoteAssistContext: RemoteAssistContext,
    messagesServer: DeviceSpapiMessagesServer
) : SessionNotificationServer, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * Read from the context on every access, but networkNotifications reads it once during
     * construction, so the context must already hold a manager then.
     */
    private val videoSessionManager: VideoSessionManager
        get() = remoteAssistContext.videoSessionManager

    /**
     * Used only by the saved-changes timer, so tests can swap in their own dispatcher.
     */
    @VisibleForTesting
    var dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Created with an empty set, so its value is never null and the !! reads here and in
     * dismissNotification hold.
     */
    private val dismissedNotificationsSubject = BehaviorSubject.createDefault(emptySet<StatusNotification>())
    private val dismissedNotifications: Set<StatusNotification>
        get() = dismissedNotificationsSubject.value!!

    /**
     * Holds the last list produced by notifications; it is cleared and refilled in place on each
     * emission.
     */
    private val statusNotifications = mutableListOf<StatusNotification>()

    /**
     * Any syncState or battery emission from any connector recomputes the whole list from all
     * connectors. startWith lets combineLatest emit before the service has connected.
     */
    private val spapiNotifications = service
        .doOnSubscribe { connectSpapi() }
        .flatMapObservable { service: BaseSpapiService ->
            val connectors = service.connectors
            val syncStates = connectors
                .map { it.syncState }
            val batteryStates = connectors
                .map { it.battery }
            val changes = syncStates + batteryStates
            changes.merge().map { getStatusNotification(connectors) }
        }
        .doFinally { disconnectSpapi() }
        .distinctUntilChanged()
        .startWith(emptyList<StatusNotification>())

    /**
     * While Poor or Weak is shown, STRONG passes so the notice becomes Strong; otherwise STRONG is
     * dropped. States without a quality never pass. Example: nothing shown and STRONG arrives,
     * nothing is emitted; Weak shown and STRONG arrives, the list becomes [Strong].
     */
    private val networkNotifications = videoSessionManager.remoteVideoStateObservable
        .observeOnMain()
        .filter {
            when {
                statusNotifications.any { networkStrength ->
                    networkStrength is StatusNotification.NetworkStrength.Poor ||
                            networkStrength is StatusNotification.NetworkStrength.Weak
                } -> it.videoQuality != null

                else -> it.videoQuality != null && it.videoQuality != VideoQuality.STRONG
            }
        }
        // The filter above lets through only states with a quality.
        .map { it.videoQuality!! }
        .map { listOf(mapNetworkStrengthToNotification(it)) }
        .distinctUntilChanged()
        .startWith(emptyList<StatusNotification>())

    /**
     * Only ConsumableResult messages are used; UNSAVED_CHANGES and NO_CHANGES states produce no
     * notification.
     */
    private val usageStatesNotifications = messagesServer.resultsObservable.ofType(DeviceSpapiMessagesServer.MessageServerResult.ConsumableResult::class.java)
        .map {
            it.deviceStates
                .mapNotNull { state ->
                    when (state.usageState) {
                        UsageState.SAVING_CHANGES -> StatusNotification.SavingChangesState.Saving(state.locus)
                        UsageState.SAVED_CHANGES -> StatusNotification.SavingChangesState.Saved(state.locus)
                        UsageState.SAVING_CHANGES_FAILED -> StatusNotification.SavingChangesState.FailedToSave(state.locus)
                        UsageState.UNSAVED_CHANGES, UsageState.NO_CHANGES -> null
                    }
                }
        }
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { newNotifications ->
            val toBeRemoved = statusNotifications.filterIsInstance<StatusNotification.SavingChangesState>()
            // A shown saving state for the same locus with a different value is dismissed, so
            // Saving(x) on screen followed by Saved(x) leaves only Saved(x).
            newNotifications.flatMap { notification -> toBeRemoved.filter { it.locus == notification.locus && it != notification } }.forEach(::dismissNotification)
        }
        .startWith(emptyList<StatusNotification.SavingChangesState>())

    /**
     * The dismissed set is pruned to entries still present, so a dismissed notification that drops
     * out and later returns is shown again; the subject is only pushed when the set actually
     * shrinks.
     */
    private val currentStatusNotification = Observable.combineLatest(spapiNotifications, networkNotifications, usageStatesNotifications) { bb, nn, usageStates -> bb + nn + usageStates }
        .observeOnMain()
        .map { sortAndFilterStatusNotifications(it) }
        .doOnNext {
            val intersect = dismissedNotifications.intersect(it)

            if (intersect != dismissedNotifications) {
                dismissedNotificationsSubject.onNext(intersect)
            }
        }

    /**
     * Runs when the notifications stream ends or loses its last subscriber, so the next
     * subscription starts with nothing stored or dismissed.
     */
    private fun cleanUp() {
        statusNotifications.clear()
        dismissedNotificationsSubject.onNext(setOf())
    }

    /**
     * replay(1).refCount shares one upstream among subscribers and gives late subscribers the
     * latest list. The map stores the de-duplicated list before distinctUntilChanged, so
     * statusNotifications is refreshed even when nothing is re-emitted. Every emitted list
     * containing a Saved entry starts a timer for that entry.
     */
    override val notifications: Observable<List<StatusNotification>> = Observable.combineLatest(dismissedNotificationsSubject.distinctUntilChanged(), currentStatusNotification) { dismissedNotifications, notifications ->
        notifications.filter { !dismissedNotifications.contains(it) }
    }
        .observeOnMain()
        .map { nonDismissedNotifications ->
            val distinctNotifications = nonDismissedNotifications.distinct()

            statusNotifications.clear()
            statusNotifications.addAll(distinctNotifications)

            distinctNotifications
        }
        .distinctUntilChanged()
        .doOnNext { notifications ->
            notifications.filterIsInstance<StatusNotification.SavingChangesState.Saved>().forEach { startClearSavedChangesTimer(it) }
        }
        .doFinally(::cleanUp)
        .replay(1)
        .refCount()

    /**
     * Passes the unilateral and both-sides variants to the util function; the one-side variant is
     * built from the value the util hands to the lambda.
     */
    private fun getLowBatteryState(connectors: SpapiConnectors): StatusNotification.SoundProcessorLowBattery? = getLowBatteryState(
        connectors,
        StatusNotification.SoundProcessorLowBattery.Unilateral,
        StatusNotification.SoundProcessorLowBattery.BilateralBoth,
    ) { StatusNotification.SoundProcessorLowBattery.BilateralOne(it) }

    private fun getSoundProcessorsConnectionState(connectors: SpapiConnectors): StatusNotification.SoundProcessorDisconnected? = getSoundProcessorsConnectionState(
        connectors,
        StatusNotification.SoundProcessorDisconnected.Unilateral,
        StatusNotification.SoundProcessorDisconnected.BilateralBoth
    ) {
        StatusNotification.SoundProcessorDisconnected.BilateralOne(it)
    }

    /**
     * Empty when neither the battery nor the connection state yields a notification.
     */
    private fun getStatusNotification(connectors: SpapiConnectors): List<StatusNotification> {
        return listOfNotNull(
            getLowBatteryState(connectors),
            getSoundProcessorsConnectionState(connectors)
        )
    }

    private fun mapNetworkStrengthToNotification(videoQuality: VideoQuality): StatusNotification =
        when (videoQuality) {
            VideoQuality.POOR -> StatusNotification.NetworkStrength.Poor
            VideoQuality.WEAK -> StatusNotification.NetworkStrength.Weak
            VideoQuality.STRONG -> StatusNotification.NetworkStrength.Strong
        }

    /**
     * Sort and filter status notification. The sort will keep the existing sorting in any case.
     * Stored status notifications which are no longer reported are moved to the end while the new
     * ones will be added to the top.
     */
    private fun sortAndFilterStatusNotifications(notifications: List<StatusNotification>): List<StatusNotification> {
        val notificationRemovedFilter: (StatusNotification) -> Boolean = { storedNotification ->
            notifications.none { notification -> storedNotification.isTheSameKind(notification) }
        }

        // Stored notifications that still have a same-kind counterpart among the incoming ones, in
        // stored order.
        val savedStatusNotification = statusNotifications.filterNot(notificationRemovedFilter)

        val updatedSavedNotifications = savedStatusNotification.toMutableList()

        // Despite the name, these are stored notifications with no same-kind counterpart; they are
        // kept and appended at the end of the result.
        val newNotifications = statusNotifications subtract updatedSavedNotifications

        // Each surviving slot takes the incoming value of the same kind, so an updated
        // notification keeps its position.
        updatedSavedNotifications.forEachIndexed { index, storedNotification ->
            val updatedNotification = notifications.firstOrNull { newNotification ->
                newNotification.isTheSameKind(storedNotification)
            }

            if (updatedNotification != null && updatedNotification != storedNotification) {
                updatedSavedNotifications[index] = updatedNotification
            }
        }

        // subtract returns a set, so duplicates collapse and order follows the left operand.
        // Example: stored [A1, B], incoming [A2, C], A2 same kind as A1, nothing matching B: kept
        // [A2], leftover {B}, result [C, A2, B].
        return (notifications subtract updatedSavedNotifications).toList() + updatedSavedNotifications + newNotifications
    }

    /**
     * Launches in a new scope not tied to the stream, so the dismissal still fires after
     * CLEAR_SAVED_CHANGES_TIMER_MILLIS even if the subscriber has gone; it switches to Main
     * because the dismissed set is otherwise updated there.
     */
    private fun startClearSavedChangesTimer(notification: StatusNotification.SavingChangesState) {
        CoroutineScope(dispatcher).launch {
            delay(CLEAR_SAVED_CHANGES_TIMER_MILLIS)
            withContext(Dispatchers.Main) { dismissNotification(notification) }
        }
    }

    @CallSuper
    override fun connectSpapi() {
        super.connectSpapi()
    }

    @CallSuper
    override fun disconnectSpapi() {
        super.disconnectSpapi()
    }

    /**
     * Re-dismissing an entry leaves the set unchanged; a new set reaches notifications through
     * combineLatest and drops that entry from the next list.
     */
    override fun dismissNotification(notification: StatusNotification) {
        val latest = dismissedNotificationsSubject.value!!
        dismissedNotificationsSubject.onNext(latest + notification)
    }

    override val service: Single<BaseSpapiService> get() = super.service

    companion object {
        /**
         * Delay before a Saved notification is dismissed automatically.
         */
        private const val CLEAR_SAVED_CHANGES_TIMER_MILLIS = 3000L
    }
}
