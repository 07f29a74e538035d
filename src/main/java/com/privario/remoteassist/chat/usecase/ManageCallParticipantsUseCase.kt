/*
 * Tracks whether the clinician and the recipient are on a remote-assist call and turns that into
 * one observable State. In setUp, data-channel connection changes and video-session disconnects
 * are merged and assigned to the clinicianIsOnCall delegate. That delegate and internalState push
 * into three BehaviorSubjects, which stateObservable combines. While the clinician is off the
 * call, a one-second countdown reports AboutToLeave and then RecipientLeft. Idle periods are timed
 * and sent to the analytics logger with the cause that ended them. Through replay(1).refCount, the
 * first subscriber to a stateObservable chain runs setUp, later subscribers get the latest State,
 * and the last unsubscription runs tearDown.
 */
package com.privario.remoteassist.chat.usecase

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.datachannel.ConnectionState
import com.privario.remoteassist.chat.datachannel.DataChannel
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.sabretooth.analytics.IdleState
import com.privario.sabretooth.analytics.IdleStateEndedCause
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.Option
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates.observable

/**
 * dataChannel is used only to build the connection observer below, so it is not kept as a
 * property.
 */
class ManageCallParticipantsUseCase(
    dataChannel: DataChannel,
    private val messagesServer: DeviceSpapiMessagesServer,
    private val configurationProvider: SessionConfigurationProvider,
    private val remoteAssistContext: RemoteAssistContext,
    private val analyticsLogger: RemoteAssistAnalyticsLogger
) : CallParticipantManager {

    companion object {
        /**
         * Baseline copied whenever internalState is null: no clinician verdict, no lost-connection
         * flag and no device states. Because clinicianLeftCall is null here, a state built from it
         * matches neither idle-state log branch in the internalState observer.
         */
        private val defaultState = InternalState(
            clinicianLeftCall = null,
            recipientLostInternetConnection = null,
            deviceUsageStates = emptyList()
        )

        // Once the remaining seconds before leaving drop to this value or below,
        // the recipient is reported as about to leave.
        private const val RECIPIENT_ABOUT_TO_LEAVE_THRESHOLD_SECONDS = 60L
    }

    /**
     * Start of the current idle period, taken from SystemClock.elapsedRealtime; 0 means no idle
     * period is being timed, and logIdleState then skips logging.
     */
    @VisibleForTesting
    var idleStateStartedTime = 0L
    /**
     * Non-null while a countdown subscription exists, and startRecipientWaitingTimer returns early
     * when it is set. It is not nulled when the countdown completes, so a later start is ignored
     * until clearRecipientWaitingTimer runs.
     */
    private var recipientWaitingTimer: Disposable? = null
    private val recipientWaitingStateSubject =
        BehaviorSubject.createDefault<RecipientWaitingState>(RecipientWaitingState.Waiting)

    private val disposables = CompositeDisposable()

    private val clinicianHasLeftCallSubject = BehaviorSubject.createDefault<Option<ClinicianLeftCallState>>(Option.Empty)
    private val recipientHasDroppedOffCallSubject =
        BehaviorSubject.createDefault<Option<Boolean>>(Option.Empty)

    /**
     * The observer runs on every assignment, including repeats of the same value. False to true
     * clears the countdown and marks the clinician as back. True to false starts the countdown and
     * marks the clinician as gone. Any other assignment of false, such as null to false, only
     * starts the countdown. Every other assignment of true or null, including tearDown's null,
     * clears it.
     */
    private var clinicianIsOnCall by observable<Boolean?>(null) { _, oldValue, newValue ->
        val oldValueIsOn: Boolean = oldValue == true
        val clinicianHasJoined: Boolean = oldValue == false && newValue == true
        val clinicianHasLeft: Boolean = oldValueIsOn && newValue == false
        val clinicianIsOff: Boolean = newValue == false

        when {
            clinicianHasLeft -> {
                startRecipientWaitingTimer()
                internalState =
                    (internalState ?: defaultState).copy(clinicianLeftCall = true)
            }
            clinicianHasJoined -> {
                clearRecipientWaitingTimer()
                internalState =
                    (internalState ?: defaultState).copy(clinicianLeftCall = false)
            }
            clinicianIsOff -> {
                startRecipientWaitingTimer()
            }
            else -> clearRecipientWaitingTimer()
        }
    }

    /**
     * Every assignment republishes the clinician-left subject: Some(ClinicianLeftCallState) when
     * clinicianLeftCall is true, Empty otherwise. An idle period is logged as
     * CLINICIAN_JOINED_THE_CALL only when the state goes from null to one with clinicianLeftCall
     * false, and as CLINICIAN_REJOINED_THE_CALL only when clinicianLeftCall goes from true to
     * false.
     */
    private var internalState by observable<InternalState?>(null) { _, oldValue, newValue ->

        if (newValue?.clinicianLeftCall == true) {
            val clinicianHasLeftCallState =
                Option.create(ClinicianLeftCallState(null, newValue.usageState))
            clinicianHasLeftCallSubject.onNext(clinicianHasLeftCallState)
        } else {
            clinicianHasLeftCallSubject.onNext(Option.Empty)
        }

        when {
            oldValue == null && newValue != null && newValue.clinicianLeftCall == false -> {
                logIdleState(IdleStateEndedCause.CLINICIAN_JOINED_THE_CALL)
            }
            oldValue != null && oldValue.clinicianLeftCall == true &&
            newValue != null && newValue.clinicianLeftCall == false -> {
                logIdleState(IdleStateEndedCause.CLINICIAN_REJOINED_THE_CALL)
            }
        }

        if (newValue == null) {
            clinicianHasLeftCallSubject.onNext(Option.Empty)
            recipientWaitingStateSubject.onNext(RecipientWaitingState.Waiting)
        }
    }

    /**
     * A video-session disconnect counts as the recipient leaving, with the clinician's presence
     * left unknown (null).
     */
    private val avCallParticipantStateObserver: Observable<CallParticipantState> =
        remoteAssistContext.videoSessionManager.sessionStateObservable
            .ofType(SessionState.Disconnected::class.java)
            .map { CallParticipantState(recipientOnCall = false, clinicianOnCall = null) }

    private val dataChannelCallParticipantStateObserver: Observable<CallParticipantState> =
        dataChannel
            .connectionStateObservable
            .map { connectionState: ConnectionState ->
                SLog.d("\n - Connection state: $connectionState")
                // Disconnected maps to recipient off and clinician unknown; Connected maps to
                // recipient on, with the clinician flag taken from the connection.
                when (connectionState) {
                    is ConnectionState.Disconnected -> {
                        CallParticipantState(recipientOnCall = false, clinicianOnCall = null)
                    }
                    is ConnectionState.Connected -> {
                        if (connectionState.isConnectedWithClinician) {
                            CallParticipantState(recipientOnCall = true, clinicianOnCall = true)
                        } else {
                            CallParticipantState(recipientOnCall = true, clinicianOnCall = false)
                        }
                    }
                }
            }
            .distinctUntilChanged()
            .doOnNext { state ->
                if (state.clinicianOnCall != true) {
                    // Each distinct emission without the clinician restarts the idle clock, so the
                    // logged duration counts from the latest such state.
                    startIdleStateTimer()
                }
                if (!state.recipientOnCall) {
                    val currentInternalState = internalState
                    // A recipient loss is reported as a data-channel failure only while the
                    // clinician is known to be on the call, meaning clinicianLeftCall is false
                    // rather than null.
                    if (currentInternalState != null && currentInternalState.clinicianLeftCall == false) {
                        analyticsLogger.logDataChannelFailure()
                    }
                }
            }

    private fun clearIdleStateStartTime() {
        idleStateStartedTime = 0L
    }

    /**
     * Moves the waiting state to NotWaiting, empties the dropped-off subject and disposes any
     * countdown; with no timer running, the null-checked dispose does nothing.
     */
    private fun clearRecipientWaitingTimer() {
        SLog.d("Clearing recipient waiting timer")
        recipientWaitingStateSubject.onNext(RecipientWaitingState.NotWaiting)
        recipientHasDroppedOffCallSubject.onNext(Option.Empty)
        recipientWaitingTimer?.dispose()
        recipientWaitingTimer = null
    }

    /**
     * Logs the time since idleStateStartedTime with the given cause, then zeroes the start so each
     * idle period is logged at most once; for example, a start of 10_000 and a clock of 25_000 log
     * 15_000 ms.
     */
    private fun logIdleState(endedCause: IdleStateEndedCause) {
        if (idleStateStartedTime == 0L) return
        val idleState =
            IdleState(
                endedCause = endedCause,
                durationMillis = SystemClock.elapsedRealtime() - idleStateStartedTime
            )
        analyticsLogger.logIdleStateEvent(idleState)
        clearIdleStateStartTime()
    }

    private fun setUp() {

        /**
         * Listen for the state of the call participants and sort out the clinician has joined
         * and recipient has dropped off.
         */
        val dataChannelDisposable = Observable.merge(
            avCallParticipantStateObserver,
            dataChannelCallParticipantStateObserver
        )
            .distinctUntilChanged()
            .doOnNext {
                SLog.d("Call Participant state:$it")
            }
            .observeOnMain()
            .subscribe({ state ->
                clinicianIsOnCall = state.clinicianOnCall
                // The dropped-off flag is the inverse of recipientOnCall. When it is true,
                // clearRecipientWaitingTimer then puts Empty into the same subject, so Some(true)
                // is followed at once by Empty, and the session is stopped.
                recipientHasDroppedOffCallSubject.onNext(Option.create(!state.recipientOnCall))
                if (!state.recipientOnCall) {
                    clearRecipientWaitingTimer()
                    remoteAssistContext.stopSession()
                }
            }, {
                SLog.d("Something went wrong when observing the clinician has joined call observable: $it")
            })

        // Collected here so that tearDown ends these subscriptions with a single clear().
        disposables += dataChannelDisposable

        /**
         * This observable will emit when the device use state has changed; the new states are merged
         * into the internal state.
         */
        val messageServerResults =
            messagesServer
                .resultsObservable
                .ofType(DeviceSpapiMessagesServer.MessageServerResult.ConsumableResult::class.java)
                .distinctUntilChanged()
                .subscribe({ result ->
                    updateDeviceUsageStates(result.deviceStates.toList())
                }, {
                    SLog.d("Something went wrong when observing the message server results: $it")
                })

        disposables += messageServerResults

        /**
         * This observable will emit when something has gone wrong at the AV layer of the call.  Each
         * such failure is logged.
         */
        val avFailureLogger = remoteAssistContext.videoSessionManager.sessionStateObservable
            .ofType(SessionState.Error::class.java)
            .subscribe { analyticsLogger.logAvFailure() }

        disposables += avFailureLogger
    }

    private fun startIdleStateTimer() {
        idleStateStartedTime = SystemClock.elapsedRealtime()
    }

    private fun startRecipientWaitingTimer() {
        if (recipientWaitingTimer != null) {
            return
        }
        // The local copy shadows the property. When the recipient has lost internet, no countdown
        // starts and the waiting state is left as it was.
        val internalState = internalState
        if (internalState != null && internalState.recipientLostInternetConnection == true) {
            return
        }

        // Publishes Waiting before the countdown; the timeout is truncated to whole seconds, so
        // 90_500 ms gives 90.
        recipientWaitingStateSubject.onNext(RecipientWaitingState.Waiting)
        // The provider value is in milliseconds and is converted here.
        val timeOutInSeconds =
            TimeUnit.MILLISECONDS.toSeconds(configurationProvider.recipientWaitingTimerOut)

        SLog.d("Minutes for countdown: $timeOutInSeconds")

        // With a 300_000 ms setting, timeOutInSeconds is 300. Ticks 0..300 map to 300..0 seconds
        // left, and only 60..0 pass the filter and are sent as AboutToLeave. Tick 301 fails
        // takeWhile, so completion sends RecipientLeft and logs the idle period as TIME_OUT.
        recipientWaitingTimer =
            Observable
                .interval(1, TimeUnit.SECONDS)
                .takeWhile { it <= timeOutInSeconds }
                .map { timeOutInSeconds - it }
                .filter {
                    SLog.d("Seconds to leaving: $it")
                    it <= RECIPIENT_ABOUT_TO_LEAVE_THRESHOLD_SECONDS
                }
                .doOnComplete {
                    SLog.d("Leaving now")
                    recipientWaitingStateSubject.onNext(RecipientWaitingState.RecipientLeft)
                    logIdleState(IdleStateEndedCause.TIME_OUT)
                }
                .subscribe {
                    SLog.d("Leaving in: $it")
                    recipientWaitingStateSubject.onNext(RecipientWaitingState.AboutToLeave(it))
                }
    }

    /**
     * Assigning null to clinicianIsOnCall always takes the observer's else branch, which clears
     * the countdown and sends NotWaiting. Setting internalState to null then resets waiting to
     * Waiting and the clinician subject to Empty.
     */
    private fun tearDown() {
        disposables.clear()
        recipientHasDroppedOffCallSubject.onNext(Option.Empty)
        clinicianIsOnCall = null
        internalState = null
        clearIdleStateStartTime()
    }

    /**
     * Merges incoming device states into the existing list via update, or starts from defaultState
     * with the incoming list when no state exists yet.
     */
    private fun updateDeviceUsageStates(newDevices: List<DeviceSpapiMessagesServer.CurrentDeviceState>) {
        internalState =
            internalState?.let { it.copy(deviceUsageStates = it.deviceUsageStates.update(newDevices)) }
                ?: defaultState.copy(deviceUsageStates = newDevices)
    }

    // region CallParticipantManager

    override val stateObservable: Observable<State>
        get() = Observable.combineLatest(
            clinicianHasLeftCallSubject,
            recipientWaitingStateSubject,
            recipientHasDroppedOffCallSubject,
            { clinicianLeftCall, recipientWaiting, recipientHasDroppedOffCall ->
                State(clinicianLeftCall, recipientHasDroppedOffCall, recipientWaiting)
            }
        )
            .observeOnMain()
            .doOnSubscribe { setUp() }
            .doFinally { tearDown() }
            .replay(1)
            .refCount()

    /**
     * Ends any idle period as RECIPIENT_ENDED_CALL; does nothing when no idle period is being
     * timed.
     */
    override fun recipientLeavingCall() {
        logIdleState(IdleStateEndedCause.RECIPIENT_ENDED_CALL)
    }

    /**
     * Restarts the countdown from the full timeout. Clearing first disposes any running or
     * completed timer, since start returns early while the field is set. If the recipient lost
     * internet, the waiting state stays NotWaiting.
     */
    override fun waitForClinician() {
        clearRecipientWaitingTimer()

        startRecipientWaitingTimer()
    }

    // endregion
}
