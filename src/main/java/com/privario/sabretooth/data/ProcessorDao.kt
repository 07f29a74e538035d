/*
 * Persists state for each processor, keyed by Locus, using the typed values of the spapi val
 * package. Most settings come as pairs: a getter returning a Maybe, which can complete without a
 * value, and a setter returning a Completable that signals only success or failure. readDataFor
 * returns the stored ProcessorDocument in one read, and removeDeviceConfiguration is the only
 * per-field delete.
 */
package com.privario.sabretooth.data

import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.persist.ProcessorDocument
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

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

public interface ProcessorDao : ClearableDao {

    /**
     * Returns a Single rather than a Maybe, so a caller gets a Boolean or an error and never an
     * empty completion, unlike the Maybe getters around it.
     */
    public fun getHasBeenVerified(locus: Locus): Single<Boolean>

    public fun setHasBeenVerified(locus: Locus, hasBeenVerified: Boolean): Completable

    /**
     * DeviceNumberVal is kept whole as a Val; the enum-valued settings below, such as beeps and
     * lights, store only the inner Enum constant.
     */
    public fun getDeviceNumber(locus: Locus): Maybe<DeviceNumberVal>

    public fun setDeviceNumber(locus: Locus, deviceNumber: DeviceNumberVal): Completable

    public fun getProcessorBeep(locus: Locus): Maybe<ProcessorBeepsVal.Enum>

    public fun setProcessorBeep(
        locus: Locus,
        processorBeep: ProcessorBeepsVal.Enum
    ): Completable

    public fun getStatusAlarms(locus: Locus): Maybe<StatusAlarm2Val>

    public fun setStatusAlarms(locus: Locus, alarms: StatusAlarm2Val): Completable

    /**
     * Acknowledgeable alarms have their own pair apart from getStatusAlarms, so the two alarm
     * views are read and written independently.
     */
    public fun getAcknowledgeableAlarms(locus: Locus): Maybe<AcknowledgeableAlarmsVal>

    public fun setAcknowledgeableAlarms(
        locus: Locus,
        alarms: AcknowledgeableAlarmsVal
    ): Completable

    public fun getBatteryHealthStatus(locus: Locus): Maybe<BatteryHealthStatusVal>

    public fun setBatteryHealthStatus(
        locus: Locus,
        batteryHealthStatus: BatteryHealthStatusVal
    ): Completable

    public fun getProcessorLight(locus: Locus): Maybe<ProcessorLightsVal.Enum>

    public fun setProcessorLight(
        locus: Locus,
        processorLight: ProcessorLightsVal.Enum
    ): Completable

    public fun getSpatialNrEnabled(locus: Locus): Maybe<SpatialNrEnabledVal.Enum>

    /**
     * The setter takes a nullable Enum, but under RxJava 2 the getter's Maybe can never carry
     * null, so a stored null can only come back as an empty Maybe or an error.
     */
    public fun setSpatialNrEnabled(
        locus: Locus,
        spatialNrEnabled: SpatialNrEnabledVal.Enum?
    ): Completable

    public fun getActiveProgram(locus: Locus): Maybe<ControlActiveProgramVal.Enum>

    public fun setActiveProgram(
        locus: Locus,
        program: ControlActiveProgramVal.Enum
    ): Completable

    /**
     * The suppression covers the deprecation warning from AudioInputTypeVal in this signature;
     * getAudioInputState and getAudioInputs give other views of audio input.
     */
    @Suppress("DEPRECATION")
    public fun getCurrentAudioInputType(locus: Locus): Maybe<AudioInputTypeVal.Enum>

    @Suppress("DEPRECATION")
    public fun setCurrentAudioInputType(
        locus: Locus,
        inputType: AudioInputTypeVal.Enum
    ): Completable

    public fun getAudioInputState(locus: Locus): Maybe<StatusCurrentAudioInputActiveVal.Enum>

    public fun setAudioInputState(
        locus: Locus,
        audioInputState: StatusCurrentAudioInputActiveVal.Enum
    ): Completable

    /**
     * setAudioInputs writes the input list whole, not per entry, so a caller changing one input
     * passes the full list.
     */
    public fun getAudioInputs(locus: Locus): Maybe<List<AudioInputVal>>

    public fun setAudioInputs(locus: Locus, inputs: List<AudioInputVal>): Completable

    public fun getVolume(locus: Locus): Maybe<VolumeVal>

    public fun setVolume(locus: Locus, volume: VolumeVal): Completable

    public fun getMasterVolume(locus: Locus): Maybe<MasterVolumeVal>

    public fun setMasterVolume(locus: Locus, masterVolume: MasterVolumeVal): Completable

    public fun getFirmwareVersion(locus: Locus): Maybe<FirmwareVersionVal>

    public fun setFirmwareVersion(
        locus: Locus,
        firmwareVersion: FirmwareVersionVal
    ): Completable

    public fun getFirmwareBuild(locus: Locus): Maybe<CoreFirmwareBuildVal>

    public fun setFirmwareBuild(
        locus: Locus,
        firmwareBuild: CoreFirmwareBuildVal
    ): Completable

    /**
     * Error counters are likewise handled as one list per Locus.
     */
    public fun getFirmwareErrorCounters(locus: Locus): Maybe<List<FirmwareErrorCounter>>

    public fun setFirmwareErrorCounters(
        locus: Locus,
        firmwareErrorCounters: List<FirmwareErrorCounter>
    ): Completable

    /**
     * Location is named by its full path here and in the setter, since this file imports no
     * Location type.
     */
    public fun getLastKnownLocation(locus: Locus): Maybe<com.privario.sabretooth.service.base.location.Location>

    public fun setLastKnownLocation(
        locus: Locus,
        location: com.privario.sabretooth.service.base.location.Location
    ): Completable

    public fun getProcessorTapControl(locus: Locus): Maybe<ProcessorTapControlVal.Enum>

    public fun setProcessorTapControl(
        locus: Locus,
        processorTapControl: ProcessorTapControlVal.Enum
    ): Completable

    /**
     * Second-stream gain shares the SensitivityVal type with getSensitivity but has its own getter
     * and setter.
     */
    public fun getSecondStreamGain(locus: Locus): Maybe<SensitivityVal>

    public fun setSecondStreamGain(
        locus: Locus,
        secondStreamGain: SensitivityVal
    ): Completable

    public fun getBass(locus: Locus): Maybe<BassVal>

    public fun setBass(locus: Locus, bass: BassVal): Completable

    public fun getTreble(locus: Locus): Maybe<TrebleVal>

    public fun setTreble(locus: Locus, treble: TrebleVal): Completable

    public fun getClassifier(locus: Locus): Maybe<StatusClassifierVal.Enum>

    public fun setClassifier(locus: Locus, classifier: StatusClassifierVal.Enum): Completable

    public fun getSensitivity(locus: Locus): Maybe<SensitivityVal>

    public fun setSensitivity(locus: Locus, sensitivity: SensitivityVal): Completable

    /**
     * Capabilities use a model type from this app rather than a spapi Val.
     */
    public fun getProcessorCapabilities(locus: Locus): Maybe<ProcessorCapabilities>

    public fun setProcessorCapabilities(
        locus: Locus,
        processorCapabilities: ProcessorCapabilities
    ): Completable

    /**
     * This is the only setting here with a dedicated remove call, removeDeviceConfiguration, in
     * addition to being overwritten by the setter.
     */
    public fun getDeviceConfiguration(locus: Locus): Maybe<DeviceConfigurationContainer>

    public fun setDeviceConfiguration(
        locus: Locus,
        config: DeviceConfigurationContainer
    ): Completable

    public fun removeDeviceConfiguration(locus: Locus): Completable
    /**
     * Returns the whole stored ProcessorDocument for the Locus in one Maybe, instead of field by
     * field through the getters above.
     */
    public fun readDataFor(locus: Locus): Maybe<ProcessorDocument>
    public fun getProcessorButton(locus: Locus): Maybe<ProcessorButtonsVal.Enum>
    public fun setProcessorButton(
        locus: Locus,
        processorButton: ProcessorButtonsVal.Enum,
    ): Completable
}
