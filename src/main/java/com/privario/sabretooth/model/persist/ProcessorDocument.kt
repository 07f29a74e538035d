package com.privario.sabretooth.model.persist

import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.BatteryHealthStatusVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal

/**
 * [PersistDocument] for a processor. An instance of this class
 * represents a single Processor keyed by a unique [Locus].
 *
 * @constructor Initialize a [ProcessorDocument]
 * @param locus The [Locus] to use to identify this document
 */
class ProcessorDocument(
    locus: Locus,
    firmwareBuild: CoreFirmwareBuildVal? = null,
    deviceNumber: DeviceNumberVal? = null,
    firmwareVersion: FirmwareVersionVal? = null,
    deviceConfiguration: DeviceConfigurationContainer? = null,
    classifier: StatusClassifierVal.Enum? = null,
    activeProgram: ControlActiveProgramVal.Enum? = null,
    volume: VolumeVal? = null,
    sensitivity: SensitivityVal? = null,
    bass: BassVal? = null,
    treble: TrebleVal? = null,
    masterVolume: MasterVolumeVal? = null,
    statusAlarms: StatusAlarm2Val? = null,
    acknowledgeableAlarms: AcknowledgeableAlarmsVal? = null,
    audioInputType: AudioInputTypeVal.Enum? = null,
    audioInputs: List<AudioInputVal>? = null,
    currentAudioInputState: StatusCurrentAudioInputActiveVal.Enum? = null,
    secondStreamGain: SensitivityVal? = null,
    lastKnownLocation: Location? = null,
    hasBeenVerified: Boolean = true,
    processorCapabilities: ProcessorCapabilities? = null,
    processorButton: ProcessorButtonsVal.Enum? = null,
    processorBeep: ProcessorBeepsVal.Enum? = null,
    processorLight: ProcessorLightsVal.Enum? = null,
    spatialNrEnabled: SpatialNrEnabledVal.Enum? = null,
    batteryHealthStatus: BatteryHealthStatusVal? = null,
    processorTapControl: ProcessorTapControlVal.Enum? = null,
    firmwareErrorCounters: List<FirmwareErrorCounter>? = null
) : PersistDocument(locus) {

    /**
     * The Core Firmware Build of the processor
     */
    var firmwareBuild: CoreFirmwareBuildVal? = firmwareBuild

    /**
     * The Device Number for the Processor
     */
    var deviceNumber: DeviceNumberVal? = deviceNumber

    /**
     * The Firmware version of the Processor
     */
    var firmwareVersion: FirmwareVersionVal? = firmwareVersion

    /**
     * A Device Configuration Container.
     * This contains further information about the processor device configuration
     */
    var deviceConfiguration: DeviceConfigurationContainer? = deviceConfiguration

    /**
     * The current Classifier in use by the processor
     */
    var classifier: StatusClassifierVal.Enum? = classifier

    /**
     * The current Active Program in use by the processor
     */
    var activeProgram: ControlActiveProgramVal.Enum? = activeProgram

    /**
     * The Volume setting for the processor
     */
    var volume: VolumeVal? = volume

    /**
     * The Sensitivity setting for the processor
     */
    var sensitivity: SensitivityVal? = sensitivity

    /**
     * The Bass dB setting for the processor
     */
    var bass: BassVal? = bass

    /**
     * The Treble dB setting for the processor
     */
    var treble: TrebleVal? = treble

    /**
     * The current Master volume setting for the processor
     */
    var masterVolume: MasterVolumeVal? = masterVolume

    /**
     * Active Status Alarms for the processor
     */
    var statusAlarms: StatusAlarm2Val? = statusAlarms

    /**
     * Active Acknowledgeable Status Alarms for the processor
     */
    var acknowledgeableAlarms: AcknowledgeableAlarmsVal? = acknowledgeableAlarms

    /**
     * The Current Audio Input Type for the processor
     */
    var audioInputType: AudioInputTypeVal.Enum? = audioInputType

    /**
     * An List of Audio Inputs received from the processor
     */
    var audioInputs: List<AudioInputVal>? = audioInputs

    /**
     * The Current Audio Input State of the processor
     */
    var currentAudioInputState: StatusCurrentAudioInputActiveVal.Enum? = currentAudioInputState

    /**
     * The Second Stream Gain currently in use by the processor
     */
    var secondStreamGain: SensitivityVal? = secondStreamGain

    /**
     * The most recently seen [Location] for the processor
     */
    var lastKnownLocation: Location? = lastKnownLocation

    /**
     * A boolean indicating if this document has ever been marked as verified.
     */
    var hasBeenVerified: Boolean = hasBeenVerified

    /**
     * A flags object comprising list of features supported by this processor for display in the app.
     */
    var processorCapabilities: ProcessorCapabilities? = processorCapabilities

    /**
     * The value of the 'processorButton' on processor.
     */
    var processorButton: ProcessorButtonsVal.Enum? = processorButton

    /**
     * The value of the 'processorBeep' on processor.
     */
    var processorBeep: ProcessorBeepsVal.Enum? = processorBeep

    /**
     * The value of the 'ProcessorLight' on processor.
     */
    var processorLight: ProcessorLightsVal.Enum? = processorLight

    /**
     * The value of the "Spatial Nr" on Processor.
     */
    var spatialNrEnabled: SpatialNrEnabledVal.Enum? = spatialNrEnabled

    /**
     * The Processor Battery Health Status (if supported by the processor).
     */
    var batteryHealthStatus: BatteryHealthStatusVal? = batteryHealthStatus

    /**
     * The value of the 'tapControl' on processor.
     */
    var processorTapControl: ProcessorTapControlVal.Enum? = processorTapControl

    /**
     * Firmware error counters of processor.
     */
    var firmwareErrorCounters: List<FirmwareErrorCounter>? = firmwareErrorCounters

    /**
     * @param properties [PersistProperties] to populate with the contents of this document
     * @return [PersistProperties] populated with the contents of the document
     */
    override fun convertToPersist(properties: PersistProperties?): PersistProperties {
        // The properties argument is passed to toPersist unchanged, even when it is null, because
        // this override does no null check or field mapping of its own. What gets stored for each
        // property declared above, and the non-null result this method promises, both come from
        // toPersist.
        return toPersist(properties)
    }
}
