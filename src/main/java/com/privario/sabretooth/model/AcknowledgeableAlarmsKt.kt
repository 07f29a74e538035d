/*
 * Turns one connector's alarm flags and charging status into acknowledgeable alarms for that
 * connector's locus. combineLatest emits nothing until both streams have emitted once, then
 * rebuilds the whole list whenever either one changes.
 */
@file:JvmName("AcknowledgeableAlarmsKt")

package com.privario.sabretooth.model

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusVal
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun SpapiConnector.observeAcknowledgeableAlarms(): Observable<List<AcknowledgeableAlarm>> =
    Observable.combineLatest(
        acknowledgeableAlarms,
        batteryChargingStatus,
        BiFunction { alarms: AcknowledgeableAlarmsVal, chargingStatus: ChargingStatusVal ->
            mutableListOf<AcknowledgeableAlarm>().apply {
                // Every alarm in one list shares the same current flag, true only while the
                // charging state is a recoverable charging error; a null charging state gives
                // false.
                AcknowledgeableAlarmType.valuesOf(alarms).forEach { type ->
                    add(
                        AcknowledgeableAlarm(
                            type = type,
                            locus = locus,
                            current = chargingStatus.chargingState?.get() == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR
                        )
                    )
                }
            }
        }
    )
