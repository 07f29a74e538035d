/*
 * Declares the device data a provider exposes: a fixed locus, plus configuration, firmware
 * version, firmware build and device number as BehaviorSubjects. Subscribers get the latest value
 * first and then each later update.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal

import io.reactivex.subjects.BehaviorSubject

interface DeviceInfoProvider {
    val locus: Locus
    val deviceConfiguration: BehaviorSubject<DeviceConfigurationContainer>
    val firmwareVersion: BehaviorSubject<FirmwareVersionVal>
    val firmwareBuild: BehaviorSubject<CoreFirmwareBuildVal>
    val deviceNumber: BehaviorSubject<DeviceNumberVal>
}
