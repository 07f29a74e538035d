/*
 * Simulates a device connection as a state machine that `tick` advances by at most one state per
 * call, publishing each change through a BehaviorSubject. `connect` and `disconnect` only set a
 * flag; the next ticks then walk the state forward through setup or back to DISCONNECTED. The
 * `simulate*` flags pick the branches after the device number is read: key exchange, physical
 * presence test or token steps. `verify`, `buttonPress` and `coilCoupling` are the inputs that let
 * a waiting physical presence test move on.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Standard [SimulatedConnectionStateModel] that emulates a connection state machine, advancing one transition per
 * tick.  Passing the physical presence test requires the coil to be disconnected and, if enabled, a button press.
 */
class StandardSimulatedConnectionStateModel(connectionState: SpapiClientConnectionState = SpapiClientConnectionState.DISCONNECTED) :
    SimulatedConnectionStateModel {
    /**
     * Target direction read by `tick`; changing it has no effect until the next tick.
     */
    private var connected = false
    override var simulateDhkeCheck = false
    override var simulateDhkeRequired = false
    override var simulateRequiredButtonPressesDuringPpt = false
    /**
     * Delay counter: while non-zero, each tick only decrements it and the state does not move; at
     * zero every tick takes one transition.
     */
    private var ticksUntilNextState = 0
    /**
     * Remaining ticks for a button press once the test has started; it counts down only while a
     * press is awaited.
     */
    private var ticksUntilPptTimeout = 0
    /**
     * Set at test start from `simulateRequiredButtonPressesDuringPpt` and cleared by
     * `buttonPress`; a press that comes before the test starts is overwritten there.
     */
    private var waitingForButtonPress = false
    /**
     * Set only on the key-exchange path; it holds the state at
     * CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED until `verify` clears it.
     */
    private var waitingForVerify = false

    /**
     * Being a BehaviorSubject, it replays the current state to each new subscriber, starting with
     * the constructor value.
     */
    private val connectionStateSubject: BehaviorSubject<SpapiClientConnectionState> =
        BehaviorSubject.createDefault(connectionState)
    override val connectionStateObservable: Observable<SpapiClientConnectionState>
        get() = connectionStateSubject

    private var connectionState = connectionState
        private set(newValue) {
            val oldValue = field
            field = newValue
            // `tick` assigns on every call, even when the state stays the same, so this check
            // stops repeats such as CONNECTED to CONNECTED from being emitted.
            if (oldValue != newValue) {
                connectionStateSubject.onNext(newValue)
            }
        }

    override var hasSignal = true

    override var powered = true

    override var simulatePhysicalPresenceTestRequired = true

    override var simulateCheckingDeviceToken = true

    /**
     * Any value other than CONNECTED_AND_COUPLED counts as a disconnected coil in `tick`.
     */
    override var coilCoupling = StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value()!!

    override fun buttonPress() {
        waitingForButtonPress = false
    }

    override fun connect() {
        connected = true
    }

    override fun disconnect() {
        connected = false
    }

    /**
     * Transitions pick the first matching branch, so `simulateDhkeCheck` outranks the presence
     * test, and the presence test outranks token checking.
     */
    override fun tick(tickCount: Long) {
        if (ticksUntilNextState == 0) {
            connectionState = when {
                connected -> when (connectionState) {
                    SpapiClientConnectionState.DISCONNECTED -> SpapiClientConnectionState.CONNECTING
                    SpapiClientConnectionState.CONNECTING -> SpapiClientConnectionState.NEGOTIATING_MTU
                    SpapiClientConnectionState.NEGOTIATING_MTU -> SpapiClientConnectionState.SERVICE_DISCOVERY
                    SpapiClientConnectionState.SERVICE_DISCOVERY -> SpapiClientConnectionState.SETTING_UP_NOTIFICATIONS
                    SpapiClientConnectionState.SETTING_UP_NOTIFICATIONS -> SpapiClientConnectionState.READING_CAPABILITIES
                    SpapiClientConnectionState.READING_CAPABILITIES -> SpapiClientConnectionState.CONNECTING_READING_SP_DEVICE_NUMBER
                    SpapiClientConnectionState.CONNECTING_READING_SP_DEVICE_NUMBER -> when {
                        simulateDhkeCheck -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_ATLAS
                        simulatePhysicalPresenceTestRequired -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                        simulateCheckingDeviceToken -> SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN
                        else -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                    }
                    SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_ATLAS -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_SP
                    SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_SP -> when {
                        simulateDhkeRequired -> SpapiClientConnectionState.CONNECTING_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE
                        simulatePhysicalPresenceTestRequired -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                        simulateCheckingDeviceToken -> SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN
                        else -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                    }
                    SpapiClientConnectionState.CONNECTING_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE -> when {
                        simulatePhysicalPresenceTestRequired -> {
                            waitingForVerify = true
                            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                        }
                        else -> SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN
                    }
                    // Without a pending verify, for example after a button timeout, the test
                    // restarts by waiting for the coil to be disconnected.
                    SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED -> {
                        if (waitingForVerify) {
                            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                        } else {
                            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT
                        }
                    }
                    SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT -> if (coilCoupling == StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value())
                        SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT
                    else
                        SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED

                    SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED -> {
                        // The coupling is checked again here, so a coil that is re-coupled before
                        // the test starts sends the machine back to waiting.
                        when (coilCoupling) {
                            StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value() -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT
                            else -> {
                                waitingForButtonPress = simulateRequiredButtonPressesDuringPpt
                                // The 3000 ticks are counted only in the STARTED state: the first
                                // waiting tick leaves 2999, and the 3000th reaches 0 and returns
                                // to REQUIRED.
                                ticksUntilPptTimeout = 3000
                                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED
                            }
                        }
                    }
                    SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED -> {
                        when (waitingForButtonPress) {
                            true -> {
                                ticksUntilPptTimeout--
                                if (ticksUntilPptTimeout > 0) SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED else SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                            }
                            else -> {
                                // Clearing this makes later connection attempts skip the presence
                                // test until a caller sets it again.
                                simulatePhysicalPresenceTestRequired = false
                                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL
                            }
                        }
                    }
                    SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL -> when {
                        simulateCheckingDeviceToken -> SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN
                        else -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                    }
                    SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_DEVICE_CONTROL_TOKEN
                    SpapiClientConnectionState.CONNECTING_OBTAINING_DEVICE_CONTROL_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                    // CONNECTED maps to itself, so a connected model stays put while `connected`
                    // is true.
                    SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN, SpapiClientConnectionState.CONNECTED -> SpapiClientConnectionState.CONNECTED
                    // A DISCONNECTING state still finishes as DISCONNECTED even after `connect` is
                    // called, and the next tick starts connecting again.
                    SpapiClientConnectionState.DISCONNECTING -> SpapiClientConnectionState.DISCONNECTED
                    else -> connectionState
                }
                else -> when (connectionState) {
                    // Only CONNECTED and DISCONNECTING move when disconnected; a model stopped
                    // midway through setup, such as in CONNECTING, keeps its state.
                    SpapiClientConnectionState.CONNECTED -> SpapiClientConnectionState.DISCONNECTING
                    SpapiClientConnectionState.DISCONNECTING -> SpapiClientConnectionState.DISCONNECTED
                    else -> connectionState
                }
            }
        } else {
            ticksUntilNextState--
        }
    }

    /**
     * Releases the post-key-exchange hold, so the next tick moves from REQUIRED to waiting for the
     * coil to be disconnected.
     */
    override fun verify() {
        waitingForVerify = false
    }
}
