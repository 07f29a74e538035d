package com.privario.sabretooth.util

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.manager.mode.ModeManager
import com.privario.sabretooth.model.BatteryLevel
import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.`val`.ChargingStatusChargingStateVal

import io.reactivex.Completable

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Clears the current measurement session. Currently completes immediately.
 *
 * @return An [Completable] that completes straight away
 */
fun SpapiClient.clearMeasurementSession(): Completable = Completable.complete()

/**
 * Ensures that we are in measurement mode and the security session is upgraded to fully authenticated.
 *
 * @return An [Completable] that will ensure the measurement session and a fully authenticated level, or error
 */
fun SpapiClient.ensureMeasurementSession(): Completable =
    ensureAvailableSession(SpapiSecurityMask(basic = true, measurement = true))
        .timeout(10L, TimeUnit.SECONDS, Completable.error(
            ModeManager.ModeTransitioningException.SecurityTokenUpgradeException(TimeoutException())))
        .doOnComplete {
            // Logged only after the mask upgrade succeeds within ten seconds; a timeout surfaces
            // as SecurityTokenUpgradeException wrapping a TimeoutException.
            SLog.i("Set security mask flags isBasic = true, isMeasurement = true")
        }

/**
 * Retrieve the processor's current battery level.
 * @receiver A reference to SpapiConnector, from which battery information can be retrieved.
 * @return A representation of the processor's current battery level as either a percentage or status at the time of
 * querying.
 */
fun SpapiConnector.getBatteryLevel(): BatteryLevel {
    val capabilities = this.capabilities

    // A percentage is reported only when both charge and charging status are supported; otherwise
    // the coarser battery state is used.
    return if (capabilities.hasBatteryChargeStatus && capabilities.hasBatteryChargingStatus) {
        // Throws if the capability is present but no value has been received yet.
        val percentage = batteryCharge.value!!.get()
        BatteryLevel.AsPercentage(percentage)
    } else {
        // Throws if no battery state has been received yet.
        val batteryStatus = battery.value!!
        BatteryLevel.AsState(batteryStatus)
    }
}

/**
 * Check if the processor is using an OTG charger.
 * @receiver A reference to SpapiConnector, from which battery information can be retrieved.
 * @return `true` if a charger is detected, `false` otherwise.
 */
fun SpapiConnector.isUsingOTGCharger(): Boolean {
    if (capabilities.hasBatteryChargingStatus) {
        // Any state other than CHARGER_NOT_CONNECTED counts as a charger, and processors without
        // charging status always report false.
        val chargingState = batteryChargingStatus.value!!.chargingState!!
        if (chargingState.get() != ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED) {
            return true
        }
    }
    return false
}

/**
 * A null model falls back to DEFAULT_PROCESSOR_MODEL.
 */
fun ProcessorModel?.orDefault() = this ?: DEFAULT_PROCESSOR_MODEL
