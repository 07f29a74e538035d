package com.privario.sabretooth.data.disk

import com.privario.sabretooth.data.CouchbaseDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.persist.ProcessorDocument
import com.privario.sabretooth.model.persist.toProcessorDocument
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.util.persist.PersistModel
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
import com.couchbase.lite.Database
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Couchbase implementation of [ProcessorDao].
 *
 * @param database database used to access and persist data.
 * @param model [PersistModel] that entity will use for de/serialization.
 * @param rumMigration RUM migration applied to this DAO on creation.
 */
abstract class CouchbaseProcessorDao(
    override val database: Database,
    override val model: PersistModel,
    rumMigration: (CouchbaseProcessorDao) -> Unit
) : CouchbaseDao<ProcessorDocument>(), ProcessorDao {

    /**
     * The migration receives this DAO and runs before startDeferredBufferedUpdater is called, so
     * it works on the database before the deferred updater is started. Because this block sits in
     * an abstract class, it runs before any subclass constructor body or subclass property
     * initializers.
     */
    init {
        rumMigration(this)
        startDeferredBufferedUpdater()
    }

    /**
     * Clears only firmwareErrorCounters on the locus's document, and every other stored property
     * keeps its value. It passes false as the second deferredUpdate argument, as
     * removeDeviceConfiguration does when it assigns null, whereas the value setters pass true.
     */
    override fun clearAll(locus: Locus): Completable {
        return Completable.fromCallable { deferredUpdate(locus, false) { this.firmwareErrorCounters = null } }
    }

    /**
     * Maybe.fromCallable defers fetchDocument until subscription. A missing document and a null
     * property both make the Maybe complete empty rather than emit, and an exception thrown while
     * fetching reaches the subscriber as onError. Every Maybe getter below follows this same
     * pattern.
     */
    override fun getAcknowledgeableAlarms(locus: Locus): Maybe<AcknowledgeableAlarmsVal> {
        return Maybe.fromCallable<AcknowledgeableAlarmsVal> { fetchDocument(locus)?.acknowledgeableAlarms }
    }

    /**
     * The assignment runs only when the returned Completable is subscribed. The receiver lambda
     * sets the field on the locus's ProcessorDocument inside deferredUpdate, and the flag is true
     * as in every value setter. The setters below share this shape, so adding a property means
     * adding a matching pair here and a field on ProcessorDocument.
     */
    override fun setAcknowledgeableAlarms(locus: Locus, alarms: AcknowledgeableAlarmsVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.acknowledgeableAlarms = alarms } }
    }

    override fun getActiveProgram(locus: Locus): Maybe<ControlActiveProgramVal.Enum> {
        return Maybe.fromCallable<ControlActiveProgramVal.Enum> { fetchDocument(locus)?.activeProgram }
    }

    override fun setActiveProgram(locus: Locus, program: ControlActiveProgramVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.activeProgram = program } }
    }

    override fun getAudioInputState(locus: Locus): Maybe<StatusCurrentAudioInputActiveVal.Enum> {
        return Maybe.fromCallable<StatusCurrentAudioInputActiveVal.Enum> { fetchDocument(locus)?.currentAudioInputState }
    }

    override fun setAudioInputState(locus: Locus, audioInputState: StatusCurrentAudioInputActiveVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.currentAudioInputState = audioInputState } }
    }

    /**
     * The stored list is emitted as a whole. An empty list is a non-null value and is delivered
     * through onSuccess, while a list that was never stored gives empty completion.
     */
    override fun getAudioInputs(locus: Locus): Maybe<List<AudioInputVal>> {
        return Maybe.fromCallable<List<AudioInputVal>> { fetchDocument(locus)?.audioInputs }
    }

    /**
     * Replaces the entire stored list rather than merging it with the previous one. Passing an
     * empty list stores an empty list, not null, so a later getAudioInputs still emits.
     */
    override fun setAudioInputs(locus: Locus, inputs: List<AudioInputVal>): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.audioInputs = inputs } }
    }

    override fun getBass(locus: Locus): Maybe<BassVal> {
        return Maybe.fromCallable<BassVal> { fetchDocument(locus)?.bass }
    }

    override fun setBass(locus: Locus, bass: BassVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.bass = bass } }
    }

    override fun getBatteryHealthStatus(locus: Locus): Maybe<BatteryHealthStatusVal> {
        return Maybe.fromCallable<BatteryHealthStatusVal> { fetchDocument(locus)?.batteryHealthStatus }
    }

    override fun setBatteryHealthStatus(locus: Locus, batteryHealthStatus: BatteryHealthStatusVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.batteryHealthStatus = batteryHealthStatus } }
    }

    override fun getClassifier(locus: Locus): Maybe<StatusClassifierVal.Enum> {
        return Maybe.fromCallable<StatusClassifierVal.Enum> { fetchDocument(locus)?.classifier }
    }

    override fun setClassifier(locus: Locus, classifier: StatusClassifierVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.classifier = classifier } }
    }

    override fun getCurrentAudioInputType(locus: Locus): Maybe<AudioInputTypeVal.Enum> {
        return Maybe.fromCallable<AudioInputTypeVal.Enum> { fetchDocument(locus)?.audioInputType }
    }

    override fun setCurrentAudioInputType(locus: Locus, inputType: AudioInputTypeVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.audioInputType = inputType } }
    }

    override fun getDeviceConfiguration(locus: Locus): Maybe<DeviceConfigurationContainer> {
        return Maybe.fromCallable<DeviceConfigurationContainer> { fetchDocument(locus)?.deviceConfiguration }
    }

    /**
     * Replaces the whole container. Clearing goes through removeDeviceConfiguration rather than
     * through this method, because the parameter type is non-null.
     */
    override fun setDeviceConfiguration(locus: Locus, config: DeviceConfigurationContainer): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.deviceConfiguration = config } }
    }

    /**
     * Assigns null with flag false, so after the update getDeviceConfiguration completes empty for
     * this locus.
     */
    override fun removeDeviceConfiguration(locus: Locus): Completable {
        return Completable.fromCallable { deferredUpdate(locus, false) { this.deviceConfiguration = null } }
    }

    override fun getDeviceNumber(locus: Locus): Maybe<DeviceNumberVal> {
        return Maybe.fromCallable<DeviceNumberVal> { fetchDocument(locus)?.deviceNumber }
    }

    override fun setDeviceNumber(locus: Locus, deviceNumber: DeviceNumberVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.deviceNumber = deviceNumber } }
    }

    override fun getFirmwareBuild(locus: Locus): Maybe<CoreFirmwareBuildVal> {
        return Maybe.fromCallable<CoreFirmwareBuildVal> { fetchDocument(locus)?.firmwareBuild }
    }

    override fun setFirmwareBuild(locus: Locus, firmwareBuild: CoreFirmwareBuildVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.firmwareBuild = firmwareBuild } }
    }

    override fun getFirmwareErrorCounters(locus: Locus): Maybe<List<FirmwareErrorCounter>> {
        return Maybe.fromCallable<List<FirmwareErrorCounter>> { fetchDocument(locus)?.firmwareErrorCounters }
    }

    /**
     * Overwrites the whole counter list. clearAll is the only shown path that resets these
     * counters to null.
     */
    override fun setFirmwareErrorCounters(locus: Locus, firmwareErrorCounters: List<FirmwareErrorCounter>): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.firmwareErrorCounters = firmwareErrorCounters } }
    }

    override fun getFirmwareVersion(locus: Locus): Maybe<FirmwareVersionVal> {
        return Maybe.fromCallable<FirmwareVersionVal> { fetchDocument(locus)?.firmwareVersion }
    }

    override fun setFirmwareVersion(locus: Locus, firmwareVersion: FirmwareVersionVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.firmwareVersion = firmwareVersion } }
    }

    /**
     * A Single cannot emit null, so the elvis operator turns both a missing document and an unset
     * flag into false. For example, a locus that was never written gives subscribers false rather
     * than an error.
     */
    override fun getHasBeenVerified(locus: Locus): Single<Boolean> {
        return Single.fromCallable<Boolean> { fetchDocument(locus)?.hasBeenVerified ?: false }
    }

    override fun setHasBeenVerified(locus: Locus, hasBeenVerified: Boolean): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.hasBeenVerified = hasBeenVerified } }
    }

    override fun getLastKnownLocation(locus: Locus): Maybe<Location> {
        return Maybe.fromCallable<Location> { fetchDocument(locus)?.lastKnownLocation }
    }

    override fun setLastKnownLocation(locus: Locus, location: Location): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.lastKnownLocation = location } }
    }

    /**
     * masterVolume and volume (getVolume/setVolume) are separate properties of the document, so
     * writing one leaves the other unchanged.
     */
    override fun getMasterVolume(locus: Locus): Maybe<MasterVolumeVal> {
        return Maybe.fromCallable<MasterVolumeVal> { fetchDocument(locus)?.masterVolume }
    }

    override fun setMasterVolume(locus: Locus, masterVolume: MasterVolumeVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.masterVolume = masterVolume } }
    }

    override fun getProcessorBeep(locus: Locus): Maybe<ProcessorBeepsVal.Enum> {
        return Maybe.fromCallable<ProcessorBeepsVal.Enum> { fetchDocument(locus)?.processorBeep }
    }

    override fun setProcessorBeep(locus: Locus, processorBeep: ProcessorBeepsVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.processorBeep = processorBeep } }
    }

    override fun getProcessorButton(locus: Locus): Maybe<ProcessorButtonsVal.Enum> {
        return Maybe.fromCallable<ProcessorButtonsVal.Enum> { fetchDocument(locus)?.processorButton }
    }

    override fun setProcessorButton(locus: Locus, processorButton: ProcessorButtonsVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.processorButton = processorButton } }
    }

    override fun getProcessorCapabilities(locus: Locus): Maybe<ProcessorCapabilities> {
        return Maybe.fromCallable<ProcessorCapabilities> { fetchDocument(locus)?.processorCapabilities }
    }

    override fun setProcessorCapabilities(locus: Locus, processorCapabilities: ProcessorCapabilities): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.processorCapabilities = processorCapabilities } }
    }

    override fun getProcessorLight(locus: Locus): Maybe<ProcessorLightsVal.Enum> {
        return Maybe.fromCallable<ProcessorLightsVal.Enum> { fetchDocument(locus)?.processorLight }
    }

    override fun setProcessorLight(locus: Locus, processorLight: ProcessorLightsVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.processorLight = processorLight } }
    }

    override fun getProcessorTapControl(locus: Locus): Maybe<ProcessorTapControlVal.Enum> {
        return Maybe.fromCallable<ProcessorTapControlVal.Enum> { fetchDocument(locus)?.processorTapControl }
    }

    override fun setProcessorTapControl(locus: Locus, processorTapControl: ProcessorTapControlVal.Enum): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.processorTapControl = processorTapControl } }
    }

    /**
     * secondStreamGain shares the SensitivityVal type with sensitivity but is a separate property,
     * so setSecondStreamGain and setSensitivity never overwrite each other.
     */
    override fun getSecondStreamGain(locus: Locus): Maybe<SensitivityVal> {
        return Maybe.fromCallable<SensitivityVal> { fetchDocument(locus)?.secondStreamGain }
    }

    override fun setSecondStreamGain(locus: Locus, secondStreamGain: SensitivityVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.secondStreamGain = secondStreamGain } }
    }

    override fun getSensitivity(locus: Locus): Maybe<SensitivityVal> {
        return Maybe.fromCallable<SensitivityVal> { fetchDocument(locus)?.sensitivity }
    }

    override fun setSensitivity(locus: Locus, sensitivity: SensitivityVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.sensitivity = sensitivity } }
    }

    override fun getSpatialNrEnabled(locus: Locus): Maybe<SpatialNrEnabledVal.Enum> {
        return Maybe.fromCallable<SpatialNrEnabledVal.Enum> { fetchDocument(locus)?.spatialNrEnabled }
    }

    /**
     * This is the only setter with a nullable parameter. Passing null clears spatialNrEnabled, yet
     * the flag stays true, unlike clearAll and removeDeviceConfiguration, which pass false when
     * they assign null.
     */
    override fun setSpatialNrEnabled(locus: Locus, spatialNrEnabled: SpatialNrEnabledVal.Enum?): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.spatialNrEnabled = spatialNrEnabled } }
    }

    /**
     * Returns the whole StatusAlarm2Val as last stored, independent of the acknowledgeableAlarms
     * property read by getAcknowledgeableAlarms.
     */
    override fun getStatusAlarms(locus: Locus): Maybe<StatusAlarm2Val> {
        return Maybe.fromCallable<StatusAlarm2Val> { fetchDocument(locus)?.statusAlarms }
    }

    override fun setStatusAlarms(locus: Locus, alarms: StatusAlarm2Val): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.statusAlarms = alarms } }
    }

    override fun getTreble(locus: Locus): Maybe<TrebleVal> {
        return Maybe.fromCallable<TrebleVal> { fetchDocument(locus)?.treble }
    }

    override fun setTreble(locus: Locus, treble: TrebleVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.treble = treble } }
    }

    override fun getVolume(locus: Locus): Maybe<VolumeVal> {
        return Maybe.fromCallable<VolumeVal> { fetchDocument(locus)?.volume }
    }

    override fun setVolume(locus: Locus, volume: VolumeVal): Completable {
        return Completable.fromCallable { deferredUpdate(locus, true) { this.volume = volume } }
    }

    /**
     * Builds a ProcessorDocument from the locus alone. Any other property starts at whatever
     * ProcessorDocument's constructor defaults to.
     */
    override fun newDocument(locus: Locus): ProcessorDocument {
        return ProcessorDocument(locus)
    }

    /**
     * Emits the whole document through the same fetchDocument path the single-property getters
     * use, so it completes empty when no document exists for the locus.
     */
    override fun readDataFor(locus: Locus): Maybe<ProcessorDocument> {
        return Maybe.fromCallable<ProcessorDocument> {
            fetchDocument(locus)
        }
    }

    /**
     * Delegates the mapping from persisted properties to the toProcessorDocument extension. A
     * field added to ProcessorDocument is only read back from storage if that extension maps it.
     */
    override fun toDocument(properties: PersistProperties): ProcessorDocument {
        return properties.toProcessorDocument()
    }
}
