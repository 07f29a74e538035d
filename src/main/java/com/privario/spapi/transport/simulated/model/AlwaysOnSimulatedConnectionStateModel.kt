/*
 * Simulates a connection that is up from the start and never changes by itself. The state stream
 * replays CONNECTED to each new subscriber. Power, signal and coil coupling start at their
 * connected values, and every simulated check flag starts off. The methods tick, connect,
 * disconnect, verify and buttonPress do nothing.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AlwaysOnSimulatedConnectionStateModel : SimulatedConnectionStateModel {

    override var simulateRequiredButtonPressesDuringPpt: Boolean = false

    override var simulatePhysicalPresenceTestRequired: Boolean = false

    override var simulateCheckingDeviceToken: Boolean = false

    override var simulateDhkeCheck: Boolean = false

    override var simulateDhkeRequired: Boolean = false

    /**
     * This subject is private and is never fed in this class, so subscribers only ever see the
     * CONNECTED default.
     */
    private val connectionStateSubject = BehaviorSubject.createDefault(SpapiClientConnectionState.CONNECTED)

    override val connectionStateObservable: Observable<SpapiClientConnectionState> = connectionStateSubject

    override var powered = true

    override var hasSignal = true

    override var coilCoupling: StatusCoilCoilCouplingVal = StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value()

    /**
     * Ticks leave every value untouched because this model has no timed behaviour.
     */
    override fun tick(tickCount: Long) {
    }

    override fun connect() {
    }

    override fun disconnect() {
    }

    override fun verify() {
    }

    override fun buttonPress() {
    }

}
