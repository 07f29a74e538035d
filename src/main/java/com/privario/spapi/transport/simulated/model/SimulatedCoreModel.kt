/*
 * Simulates a device's core entity. It holds mutable identity and version values and maps each
 * supported attribute id to a closure that returns the matching value. Any id it does not
 * recognise goes to the base model's lookup. The fields are public vars, and each closure reads
 * its field only when invoked. So a value replaced after construction is what later reads return.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.CoreVersionMajorVal
import com.privario.spapi.`val`.CoreVersionMinorVal
import com.privario.spapi.`val`.CoreVersionVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.RadioFirmwareVersionBuildVersionVal
import com.privario.spapi.`val`.RadioFirmwareVersionFirmwareIdentifierVal
import com.privario.spapi.`val`.RadioFirmwareVersionMajorVersionVal
import com.privario.spapi.`val`.RadioFirmwareVersionReleaseVersionVal
import com.privario.spapi.`val`.RadioFirmwareVersionVal
import com.privario.spapi.attr.CoreActiveRadioFirmwareVersionAttr
import com.privario.spapi.attr.CoreFirmwareBuildAttr
import com.privario.spapi.attr.CoreFirmwareVersionAttr
import com.privario.spapi.attr.CoreRadioBootloaderVersionAttr
import com.privario.spapi.attr.CoreSpDeviceNumberAttr
import com.privario.spapi.attr.CoreVersionAttr

import java.util.UUID

class SimulatedCoreModel
internal constructor(
    spapiCore: SimulatedSpapiCore,
    spapiVersion: SpapiDiscoveryCollection.Type,
    var deviceNumber: DeviceNumberVal = createDeviceNumberVal(serialNumber = 1000L),
    var firmwareVersion: FirmwareVersionVal = createFirmwareVersionVal()
) : BaseSimulatedModel(spapiCore) {
    // Major and minor are copied from the given discovery type once, at construction. Reassigning
    // version replaces both.
    var version = CoreVersionVal().apply {
        this.major = CoreVersionMajorVal(spapiVersion.major)
        this.minor = CoreVersionMinorVal(spapiVersion.minor)
    }
    var firmwareBuild =
        CoreFirmwareBuildVal(UUID.fromString("23343239-3834-3220-0000-000000000000"))
    // The bootloader and the active radio firmware start as two separate objects with every part
    // set to 1, so changing a field of one leaves the other untouched.
    var radioBootloaderVersion = RadioFirmwareVersionVal().apply {
        this.firmwareIdentifier = RadioFirmwareVersionFirmwareIdentifierVal(1L)
        this.releaseVersion = RadioFirmwareVersionReleaseVersionVal(1L)
        this.majorVersion = RadioFirmwareVersionMajorVersionVal(1L)
        this.buildVersion = RadioFirmwareVersionBuildVersionVal(1L)
    }
    var radioFirmwareVersion = RadioFirmwareVersionVal().apply {
        this.firmwareIdentifier = RadioFirmwareVersionFirmwareIdentifierVal(1L)
        this.releaseVersion = RadioFirmwareVersionReleaseVersionVal(1L)
        this.majorVersion = RadioFirmwareVersionMajorVersionVal(1L)
        this.buildVersion = RadioFirmwareVersionBuildVersionVal(1L)
    }

    // Returns a reader instead of the value itself, so the read happens when the closure runs. For
    // example, if deviceNumber is reassigned after this lookup, the returned closure yields the
    // new value.
    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            CoreSpDeviceNumberAttr.ENTITY_ID -> {
                { deviceNumber }
            }
            CoreVersionAttr.ENTITY_ID -> {
                { version }
            }
            CoreFirmwareVersionAttr.ENTITY_ID -> {
                { firmwareVersion }
            }
            CoreFirmwareBuildAttr.ENTITY_ID -> {
                { firmwareBuild }
            }
            CoreRadioBootloaderVersionAttr.ENTITY_ID -> {
                { radioBootloaderVersion }
            }
            CoreActiveRadioFirmwareVersionAttr.ENTITY_ID -> {
                { radioFirmwareVersion }
            }
            else -> {
                // Unlisted ids get whatever the base model provides, which may be null.
                super.findAttributeRead(spapiId)
            }
        }
    }
}
