/*
 * Declares controls for a simulated connection: an observable connection state, flags selecting
 * steps to simulate, power, signal and coil coupling, plus actions for button presses, connecting,
 * disconnecting, advancing by ticks and verifying.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal

import io.reactivex.Observable

@Suppress("TooManyFunctions")
interface SimulatedConnectionStateModel {
    val connectionStateObservable: Observable<SpapiClientConnectionState>
    var simulateDhkeRequired: Boolean
    var simulateDhkeCheck: Boolean
    var simulateCheckingDeviceToken: Boolean
    var simulatePhysicalPresenceTestRequired: Boolean
    var simulateRequiredButtonPressesDuringPpt: Boolean
    var powered: Boolean
    var hasSignal: Boolean
    var coilCoupling: StatusCoilCoilCouplingVal
    fun buttonPress()

    fun connect()

    fun disconnect()

    fun tick(tickCount: Long)

    fun verify()
}
