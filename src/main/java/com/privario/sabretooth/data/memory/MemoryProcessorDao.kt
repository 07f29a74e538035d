/*
 * Keeps processor state in memory for the left and right sides, one ProcessorDocument per side,
 * and exposes it through the reactive ProcessorDao contract. Each getter reads one field of the
 * chosen side's document, and each setter overwrites one field. Reads and writes are deferred
 * until subscription, except getHasBeenVerified, so the order in which callers subscribe decides
 * what a read sees. Nothing is persisted. The state lasts only as long as this instance, and
 * clearAll is the only way to reset a side.
 */
package com.privario.sabretooth.data.memory

import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.persist.ProcessorDocument
import com.privario.sabretooth.service.base.location.Location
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

/**
 * Every method takes a Locus and touches only that side's document. Writing LEFT never changes
 * what a RIGHT read returns.
 */
class MemoryProcessorDao : ProcessorDao {

    /**
     * Each side starts with a document built only from its Locus, so every field starts at that
     * constructor's default. The BiPair is indexed by Locus both for reading a side's document
     * and, in clearAll, for replacing it.
     */
    private val data = BiPair(ProcessorDocument(Locus.LEFT), ProcessorDocument(Locus.RIGHT))

    /**
     * Replaces the whole document for this side rather than nulling fields one by one, so every
     * field returns to its constructor default. After a clear, a getter for a field that defaults
     * to null completes empty. The other side is untouched.
     */
    override fun clearAll(locus: Locus): Completable {
        return Completable.fromAction {
            data[locus] = ProcessorDocument(locus)
        }
    }

    /**
     * All getters built on Maybe.fromCallable read the field only when subscribed, not when the
     * method is called. A Maybe obtained before a setter runs therefore still sees the newer value
     * if it is subscribed afterwards. A null field makes the Maybe complete without a value
     * instead of emitting.
     */
    override fun getAcknowledgeableAlarms(locus: Locus): Maybe<AcknowledgeableAlarmsVal> {
        return Maybe.fromCallable { data[locus].acknowledgeableAlarms }
    }

    override fun getActiveProgram(locus: Locus): Maybe<ControlActiveProgramVal.Enum> {
        return Maybe.fromCallable { data[locus].activeProgram }
    }

    override fun getAudioInputState(locus: Locus): Maybe<StatusCurrentAudioInputActiveVal.Enum> {
        return Maybe.fromCallable { data[locus].currentAudioInputState }
    }

    /**
     * An empty list is not null, so it is emitted as a value. Only a field that was never set, or
     * was reset to null, gives an empty Maybe.
     */
    override fun getAudioInputs(locus: Locus): Maybe<List<AudioInputVal>> {
        return Maybe.fromCallable { data[locus].audioInputs }
    }

    override fun getBass(locus: Locus): Maybe<BassVal> {
        return Maybe.fromCallable { data[locus].bass }
    }

    override fun getBatteryHealthStatus(locus: Locus): Maybe<BatteryHealthStatusVal> {
        return Maybe.fromCallable { data[locus].batteryHealthStatus }
    }

    override fun getClassifier(locus: Locus): Maybe<StatusClassifierVal.Enum> {
        return Maybe.fromCallable { data[locus].classifier }
    }

    override fun getCurrentAudioInputType(locus: Locus): Maybe<AudioInputTypeVal.Enum> {
        return Maybe.fromCallable { data[locus].audioInputType }
    }

    /**
     * Completes empty after removeDeviceConfiguration or clearAll on this side, provided the
     * document's default for this field is null. It emits again once setDeviceConfiguration has
     * been subscribed.
     */
    override fun getDeviceConfiguration(locus: Locus): Maybe<DeviceConfigurationContainer> {
        return Maybe.fromCallable { data[locus].deviceConfiguration }
    }

    override fun getDeviceNumber(locus: Locus): Maybe<DeviceNumberVal> {
        return Maybe.fromCallable { data[locus].deviceNumber }
    }

    override fun getFirmwareBuild(locus: Locus): Maybe<CoreFirmwareBuildVal> {
        return Maybe.fromCallable { data[locus].firmwareBuild }
    }

    override fun getFirmwareErrorCounters(locus: Locus): Maybe<List<FirmwareErrorCounter>> {
        return Maybe.fromCallable { data[locus].firmwareErrorCounters }
    }

    override fun getFirmwareVersion(locus: Locus): Maybe<FirmwareVersionVal> {
        return Maybe.fromCallable { data[locus].firmwareVersion }
    }

    /**
     * Unlike the other getters, Single.just reads the flag at call time. A Single created before
     * setHasBeenVerified is subscribed keeps the old value, even if it is subscribed later. The
     * Boolean result also means this read never completes empty.
     */
    override fun getHasBeenVerified(locus: Locus): Single<Boolean> {
        return Single.just(data[locus].hasBeenVerified)
    }

    override fun getLastKnownLocation(locus: Locus): Maybe<Location> {
        return Maybe.fromCallable { data[locus].lastKnownLocation }
    }

    override fun getMasterVolume(locus: Locus): Maybe<MasterVolumeVal> {
        return Maybe.fromCallable { data[locus].masterVolume }
    }

    override fun getProcessorBeep(locus: Locus): Maybe<ProcessorBeepsVal.Enum> {
        return Maybe.fromCallable { data[locus].processorBeep }
    }

    override fun getProcessorButton(locus: Locus): Maybe<ProcessorButtonsVal.Enum> {
        return Maybe.fromCallable { data[locus].processorButton }
    }

    override fun getProcessorCapabilities(locus: Locus): Maybe<ProcessorCapabilities> {
        return Maybe.fromCallable { data[locus].processorCapabilities }
    }

    override fun getProcessorLight(locus: Locus): Maybe<ProcessorLightsVal.Enum> {
        return Maybe.fromCallable { data[locus].processorLight }
    }

    override fun getProcessorTapControl(locus: Locus): Maybe<ProcessorTapControlVal.Enum> {
        return Maybe.fromCallable { data[locus].processorTapControl }
    }

    /**
     * Second stream gain and sensitivity share the SensitivityVal type but are separate document
     * fields. Setting one never changes what the other getter returns.
     */
    override fun getSecondStreamGain(locus: Locus): Maybe<SensitivityVal> {
        return Maybe.fromCallable { data[locus].secondStreamGain }
    }

    override fun getSensitivity(locus: Locus): Maybe<SensitivityVal> {
        return Maybe.fromCallable { data[locus].sensitivity }
    }

    override fun getSpatialNrEnabled(locus: Locus): Maybe<SpatialNrEnabledVal.Enum> {
        return Maybe.fromCallable { data[locus].spatialNrEnabled }
    }

    override fun getStatusAlarms(locus: Locus): Maybe<StatusAlarm2Val> {
        return Maybe.fromCallable { data[locus].statusAlarms }
    }

    override fun getTreble(locus: Locus): Maybe<TrebleVal> {
        return Maybe.fromCallable { data[locus].treble }
    }

    override fun getVolume(locus: Locus): Maybe<VolumeVal> {
        return Maybe.fromCallable { data[locus].volume }
    }

    /**
     * Emits the side's whole document. Because clearAll swaps in a new document, a document read
     * before a clear is not the one later setters write to.
     */
    override fun readDataFor(locus: Locus): Maybe<ProcessorDocument> {
        return Maybe.fromCallable { data[locus] }
    }

    /**
     * Only the device configuration is cleared. Every other field of this side keeps its value,
     * unlike clearAll.
     */
    override fun removeDeviceConfiguration(locus: Locus): Completable {
        return Completable.fromAction { data[locus].deviceConfiguration = null }
    }

    /**
     * All setters built on Completable.fromAction do nothing until subscribed. If a returned
     * Completable is dropped without subscribing, the value is never stored. Subscribing twice
     * assigns the same value twice. The last subscribed setter for a field wins.
     */
    override fun setAcknowledgeableAlarms(locus: Locus, alarms: AcknowledgeableAlarmsVal): Completable {
        return Completable.fromAction { data[locus].acknowledgeableAlarms = alarms }
    }

    override fun setActiveProgram(locus: Locus, program: ControlActiveProgramVal.Enum): Completable {
        return Completable.fromAction { data[locus].activeProgram = program }
    }

    override fun setAudioInputState(locus: Locus, audioInputState: StatusCurrentAudioInputActiveVal.Enum): Completable {
        return Completable.fromAction { data[locus].currentAudioInputState = audioInputState }
    }

    override fun setAudioInputs(locus: Locus, inputs: List<AudioInputVal>): Completable {
        return Completable.fromAction { data[locus].audioInputs = inputs }
    }

    override fun setBass(locus: Locus, bass: BassVal): Completable {
        return Completable.fromAction { data[locus].bass = bass }
    }

    override fun setBatteryHealthStatus(locus: Locus, batteryHealthStatus: BatteryHealthStatusVal): Completable {
        return Completable.fromAction { data[locus].batteryHealthStatus = batteryHealthStatus }
    }

    override fun setClassifier(locus: Locus, classifier: StatusClassifierVal.Enum): Completable {
        return Completable.fromAction { data[locus].classifier = classifier }
    }

    override fun setCurrentAudioInputType(locus: Locus, inputType: AudioInputTypeVal.Enum): Completable {
        return Completable.fromAction { data[locus].audioInputType = inputType }
    }

    override fun setDeviceConfiguration(locus: Locus, config: DeviceConfigurationContainer): Completable {
        return Completable.fromAction { data[locus].deviceConfiguration = config }
    }

    override fun setDeviceNumber(locus: Locus, deviceNumber: DeviceNumberVal): Completable {
        return Completable.fromAction { data[locus].deviceNumber = deviceNumber }
    }

    override fun setFirmwareBuild(locus: Locus, firmwareBuild: CoreFirmwareBuildVal): Completable {
        return Completable.fromAction { data[locus].firmwareBuild = firmwareBuild }
    }

    /**
     * The stored list is replaced as a whole rather than merged. Counters from an earlier call are
     * gone unless they are in the new list.
     */
    override fun setFirmwareErrorCounters(locus: Locus, firmwareErrorCounters: List<FirmwareErrorCounter>): Completable {
        return Completable.fromAction { data[locus].firmwareErrorCounters = firmwareErrorCounters }
    }

    override fun setFirmwareVersion(locus: Locus, firmwareVersion: FirmwareVersionVal): Completable {
        return Completable.fromAction { data[locus].firmwareVersion = firmwareVersion }
    }

    /**
     * Pairs with getHasBeenVerified. To read the new flag, this Completable must finish before
     * getHasBeenVerified is called, not merely before its Single is subscribed.
     */
    override fun setHasBeenVerified(locus: Locus, hasBeenVerified: Boolean): Completable {
        return Completable.fromAction { data[locus].hasBeenVerified = hasBeenVerified }
    }

    /**
     * Overwrites any earlier location for this side. The stored location is emitted again by
     * getLastKnownLocation until it is replaced or the side is cleared.
     */
    override fun setLastKnownLocation(locus: Locus, location: Location): Completable {
        return Completable.fromAction { data[locus].lastKnownLocation = location }
    }

    override fun setMasterVolume(locus: Locus, masterVolume: MasterVolumeVal): Completable {
        return Completable.fromAction { data[locus].masterVolume = masterVolume }
    }

    override fun setProcessorBeep(locus: Locus, processorBeep: ProcessorBeepsVal.Enum): Completable {
        return Completable.fromAction { data[locus].processorBeep = processorBeep }
    }

    override fun setProcessorButton(locus: Locus, processorButton: ProcessorButtonsVal.Enum): Completable {
        return Completable.fromAction { data[locus].processorButton = processorButton }
    }

    override fun setProcessorCapabilities(locus: Locus, processorCapabilities: ProcessorCapabilities): Completable {
        return Completable.fromAction { data[locus].processorCapabilities = processorCapabilities }
    }

    override fun setProcessorLight(locus: Locus, processorLight: ProcessorLightsVal.Enum): Completable {
        return Completable.fromAction { data[locus].processorLight = processorLight }
    }

    override fun setProcessorTapControl(locus: Locus, processorTapControl: ProcessorTapControlVal.Enum): Completable {
        return Completable.fromAction { data[locus].processorTapControl = processorTapControl }
    }

    /**
     * Writes only the second stream gain field. Passing the same SensitivityVal here and to
     * setSensitivity keeps the two fields separate.
     */
    override fun setSecondStreamGain(locus: Locus, secondStreamGain: SensitivityVal): Completable {
        return Completable.fromAction { data[locus].secondStreamGain = secondStreamGain }
    }

    override fun setSensitivity(locus: Locus, sensitivity: SensitivityVal): Completable {
        return Completable.fromAction { data[locus].sensitivity = sensitivity }
    }

    /**
     * The only setter that accepts null. Storing null makes a later getSpatialNrEnabled complete
     * empty. For example, setSpatialNrEnabled(LEFT, null) followed by getSpatialNrEnabled(LEFT)
     * yields no value, while RIGHT keeps whatever it held.
     */
    override fun setSpatialNrEnabled(locus: Locus, spatialNrEnabled: SpatialNrEnabledVal.Enum?): Completable {
        return Completable.fromAction { data[locus].spatialNrEnabled = spatialNrEnabled }
    }

    override fun setStatusAlarms(locus: Locus, alarms: StatusAlarm2Val): Completable {
        return Completable.fromAction { data[locus].statusAlarms = alarms }
    }

    override fun setTreble(locus: Locus, treble: TrebleVal): Completable {
        return Completable.fromAction { data[locus].treble = treble }
    }

    /**
     * Volume and master volume are independent fields. Setting one leaves the value
     * getMasterVolume returns unchanged, and the reverse also holds.
     */
    override fun setVolume(locus: Locus, volume: VolumeVal): Completable {
        return Completable.fromAction { data[locus].volume = volume }
    }
}
