/*
 * Keeps a processor's state in step between the connector's BehaviorSubjects, the ProcessorDao
 * store and the remote device reached through SpapiClient read operations. restore copies stored
 * values into the subjects, and subscribeToChanges writes later subject changes back to the store
 * for the same locus. readConfigurationIdSync reads the remote configuration id and firmware build
 * as a pair. That pair is passed to checkNeedsToSync and, when it reports a difference, to
 * synchronizeWithRemote, which reads the whole configuration and pushes it into the subjects. The
 * remote reads retry each operation and collect failures before giving up.
 */
package com.privario.sabretooth.connection.state

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.ProgramMap
import com.privario.sabretooth.rx.RxAggregationException
import com.privario.spapi.SpapiClient
import com.privario.spapi.op.DeviceConfigurationVersion1ReadOp
import com.privario.spapi.op.ProgramVersion1ReadOp
import com.privario.spapi.op.RecipientVersion1ReadOp
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceConfigurationUuidVal
import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramUuidValArray
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.RecipientUuidVal
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.`val`.combined.CombinedImplantReadOp
import com.privario.spapi.`val`.combined.CombinedImplantVal
import com.privario.spapi.`val`.combined.CombinedMapReadOp
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsReadOp
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.UUID

class SpapiDeviceConfigurationState(
    processorDao: ProcessorDao,
    private val connector: SpapiConnector
) : ProcessorState(processorDao, connector.locus) {

    /**
     * Holds every persist subscription made by subscribeToChanges so that the next call can
     * dispose them all at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reads the stored document for this locus on the io scheduler and pushes each non-null field
     * into its subject; null fields leave that subject at whatever value it already held.
     */
    override fun restore(): Completable {
        return processorDao.readDataFor(locus)
            .flatMapCompletable { doc ->
                // Caution: `restoreTo` cannot recognize null values and will preserve its
                // previous state. Any new values added to `ProcessorDocument` have to be
                // explicitly initialized to ensure a defined state.
                doc.activeProgram.restoreTo(connector.activeProgram)
                doc.classifier.restoreTo(connector.classifier)
                doc.statusAlarms.restoreTo(connector.alarm)
                doc.acknowledgeableAlarms.restoreTo(connector.acknowledgeableAlarms)
                doc.volume.restoreTo(connector.volume)
                doc.sensitivity.restoreTo(connector.sensitivity)
                doc.bass.restoreTo(connector.bass)
                doc.treble.restoreTo(connector.treble)
                doc.masterVolume.restoreTo(connector.masterVolume)
                doc.currentAudioInputState.restoreTo(connector.audioInputState)
                doc.deviceConfiguration.restoreTo(connector.deviceConfiguration)
                doc.audioInputType.restoreTo(connector.currentAudioInputType)
                doc.audioInputs.restoreTo(connector.audioInputs)
                doc.secondStreamGain.restoreTo(connector.secondStreamGain)
                doc.processorBeep.restoreTo(connector.processorBeeps)
                doc.processorLight.restoreTo(connector.processorLights)
                doc.spatialNrEnabled.restoreTo(connector.spatialNrEnabled)
                doc.firmwareBuild.restoreTo(connector.firmwareBuild)
                doc.deviceNumber.restoreTo(connector.deviceNumber)
                doc.firmwareVersion.restoreTo(connector.firmwareVersion)
                doc.processorCapabilities.restoreTo(connector.processorCapabilities)
                doc.batteryHealthStatus.restoreTo(connector.batteryHealth)
                doc.processorTapControl.restoreTo(connector.processorTapControl)
                // All restoring happens as plain side effects above, so the step completes
                // straight away once every field has been handled.
                Completable.complete()
            }.subscribeOn(Schedulers.io())
    }

    override fun subscribeToChanges() {

        // Disposing the previous subscriptions first means that calling this twice leaves a single
        // writer per subject rather than two writers saving the same value.
        disposables.clear()
        // Some subjects are saved through setters on this class hierarchy and others go straight
        // to processorDao; each one writes under the same locus that restore reads from.
        disposables.addAll(
            connector.activeProgram.persist             { activeProgram -> setActiveProgram(locus, activeProgram) }.subscribe(),
            connector.classifier.persist                { classifier -> setClassifier(locus, classifier)}.subscribe(),
            connector.alarm.persist                     { statusAlarms -> processorDao.setStatusAlarms(locus, statusAlarms)}.subscribe(),
            connector.acknowledgeableAlarms.persist     { alarms -> processorDao.setAcknowledgeableAlarms(locus, alarms)}.subscribe(),
            connector.volume.persist                    { volume -> processorDao.setVolume(locus, volume)}.subscribe(),
            connector.sensitivity.persist               { sensitivity -> processorDao.setSensitivity(locus, sensitivity)}.subscribe(),
            connector.bass.persist                      { bass -> processorDao.setBass(locus, bass)}.subscribe(),
            connector.treble.persist                    { treble -> processorDao.setTreble(locus, treble)}.subscribe(),
            connector.masterVolume.persist              { masterVolume -> processorDao.setMasterVolume(locus, masterVolume)}.subscribe(),
            connector.audioInputState.persist           { currentAudioInputState -> setAudioInputState(locus, currentAudioInputState)}.subscribe(),
            connector.deviceConfiguration.persist       { deviceConfiguration -> setDeviceConfiguration(locus, deviceConfiguration)}.subscribe(),
            connector.currentAudioInputType.persist     { currentInputType -> processorDao.setCurrentAudioInputType(locus, currentInputType)}.subscribe(),
            connector.audioInputs.persist               { audioInputs -> processorDao.setAudioInputs(locus, audioInputs)}.subscribe(),
            connector.secondStreamGain.persist          { secondStreamGain -> processorDao.setSecondStreamGain(locus, secondStreamGain)}.subscribe(),
            connector.processorBeeps.persist            { processorBeep -> processorDao.setProcessorBeep(locus, processorBeep)}.subscribe(),
            connector.processorLights.persist           { processorLight -> processorDao.setProcessorLight(locus, processorLight)}.subscribe(),
            connector.spatialNrEnabled.persist          { spatialNrEnabled -> processorDao.setSpatialNrEnabled(locus, spatialNrEnabled)}.subscribe(),
            connector.firmwareBuild.persist             { firmwareBuild -> setFirmwareBuild(locus, firmwareBuild)}.subscribe(),
            connector.deviceNumber.persist              { onNext -> setDeviceNumber(locus, onNext)}.subscribe(),
            connector.firmwareVersion.persist           { onNext -> setFirmwareVersion(locus, onNext)}.subscribe(),
            connector.processorCapabilities.persist     { onNext -> setProcessorCapabilities(locus, onNext)}.subscribe(),
            connector.batteryHealth.persist             { onNext -> setBatteryHealthStatus(locus, onNext)}.subscribe(),
            connector.processorTapControl.persist       { onNext -> setProcessorTapControl(locus, onNext)}.subscribe()
        )
    }

    /**
     * Reads the full configuration for the remote id and only on success publishes the firmware
     * build and the configuration to the subjects; on failure the error passes through and no
     * subject changes.
     */
    fun synchronizeWithRemote(remoteIds: Pair<UUID, CoreFirmwareBuildVal>): Completable {

        // The UUID is wrapped as a DeviceConfigurationUuidVal because every read operation below
        // is typed by its value class.
        return fetchConfigurationData(DeviceConfigurationUuidVal(remoteIds.first))
            .doOnSuccess {
                connector.firmwareBuild.onNext(remoteIds.second)
                connector.deviceConfiguration.onNext(it)
            }
            .ignoreElement()
    }

    /**
     * Reads the configuration id and then the firmware build, one after the other; retry(3) allows
     * up to three resubscriptions, so four attempts for each read.
     */
    fun readConfigurationIdSync(): Single<Pair<UUID, CoreFirmwareBuildVal>> {
        return connector.control.configuration.read()
            .retry(3)
            .flatMap { syncCfgId ->
                connector.core.firmwareBuild.read()
                    .retry(3)
                    .map { firmwareBuild -> Pair(syncCfgId.get(), firmwareBuild) }
            }
    }

    /**
     * Emits true when a sync is needed: when nothing is stored, when the stored data is marked
     * missing, when no firmware build is stored, or when the stored pair differs from the remote
     * one. For example, local (A, b1) against remote (A, b2) gives true, and only (A, b2) against
     * (A, b2) gives false.
     */
    fun checkNeedsToSync(remoteIds: Pair<UUID, CoreFirmwareBuildVal>): Single<Boolean> {
        return processorDao.getDeviceConfiguration(connector.locus)
            .flatMap {
                // An empty Maybe falls through to toSingle(true), so incomplete local data always
                // asks for a sync.
                if (it.isDataMissing) {
                    Maybe.empty()
                } else {
                    // The local pair is built the same way as the remote one, so that Pair
                    // equality compares both components with equals.
                    processorDao.getFirmwareBuild(connector.locus).map { firmwareBuild ->
                        Pair(it.configuration.uniqueIdentifier!!.get(), firmwareBuild)
                    }
                }
            }.map { localIds ->
                localIds != remoteIds
            }.toSingle(true)
    }

    /**
     * Set the value of subject to the receiver if the receiver is non-null.
     *
     * @param subject to be restored, only done if the receiver is not null
     */
    private fun <T> T?.restoreTo(subject: BehaviorSubject<T>) = this?.let {
        // A null receiver skips this call, so the subject keeps its current value.
        subject.onNext(it)
    }

    /**
     * Each read resolves the client first; retry(3) sits on the operation only, so a failing
     * getClient is not retried here.
     */
    private fun readProcessorSettings(id: ProcessorSettingsUuidVal): Single<CombinedProcessorSettingsVal> =
        getClient().flatMap { client -> CombinedProcessorSettingsReadOp(client).execute(id).retry(3) }

    private fun readMap(id: MapUuidVal): Single<CombinedMapVal> =
        getClient().flatMap { client -> CombinedMapReadOp(client).execute(id).retry(3) }

    private fun readImplant(id: ImplantUuidVal): Single<CombinedImplantVal> =
        getClient().flatMap { client -> CombinedImplantReadOp(client).execute(id).retry(3) }

    private fun readProgram(id: ProgramUuidVal): Single<ProgramVersion1ClazzVal> =
        getClient().flatMap { client -> ProgramVersion1ReadOp(client).execute(id).retry(3) }

    /**
     * Skips the program slots that hold ZERO_ID, then reads each remaining program followed by its
     * map. Single.merge collects the results into one list whose order follows when each read
     * finishes, not the slot order. An empty or all-zero array gives an empty list, and any single
     * failure fails the whole list.
     */
    private fun readPrograms(idsVal: ProgramUuidValArray): Single<List<ProgramMap>> {

        return Single.merge(
            idsVal.get().asSequence()
                .filter { it.get() != ZERO_ID }
                .map { programId ->
                    getClient().flatMap { client ->
                        readProgram(programId).flatMap { program ->
                            if (programId != program.uniqueIdentifier) {
                                // A mismatch is only logged; the program that came back is still
                                // used and its map is still read.
                                SLog.issue("SPAPI", "readProgram id mismatch", "program uuid does not match the id we tried to read")
                            }
                            // A null mapId throws here, which fails this program and therefore the
                            // whole readPrograms result.
                            readMap(program.mapId!!).map { map ->
                                ProgramMap(program, map)
                            }
                        }
                    }
                }
                .toList()).toList()
    }

    private fun readRecipient(id: RecipientUuidVal): Single<RecipientVersion1ClazzVal> =
        getClient().flatMap { client -> RecipientVersion1ReadOp(client).execute(id).retry(3) }

    /**
     * Reads the top-level configuration record, whose ids drive all of the follow-up reads in
     * fetchConfigurationData.
     */
    private fun readConfiguration(configId: DeviceConfigurationUuidVal): Single<DeviceConfigurationVersion1ClazzVal> =
        getClient().flatMap { client ->
            DeviceConfigurationVersion1ReadOp(client).execute(configId)
                .retry(3)
        }

    private fun getClient(): Single<SpapiClient> {
        return connector.client
    }

    /**
     * Reads the configuration and then its programs, recipient, implant and processor settings.
     * materialize turns each result into a notification, so one failure does not cancel the other
     * reads, and every error is gathered together.
     */
    private fun fetchConfigurationData(id: DeviceConfigurationUuidVal): Single<DeviceConfigurationContainer> =
        readConfiguration(id)
            .flatMap { configVal: DeviceConfigurationVersion1ClazzVal ->
                Single.zip(
                        readPrograms(configVal.programs!!)
                            .materialize()
                        , readRecipient(configVal.recipientId!!)
                            .materialize()
                        , readImplant(configVal.implantId!!)
                            .materialize()
                        , readProcessorSettings(configVal.processorSettingsId!!)
                            .materialize()
                    ) { programs, recipient, implant, processorSettings ->
                        val errors = listOfNotNull(
                                programs.error,
                                recipient.error,
                                implant.error,
                                processorSettings.error
                            )

                        // If, say, both the recipient and the implant reads fail, errors holds two
                        // entries and both go into one RxAggregationException. Throwing here fails
                        // the zip, and retry(3) then repeats all four sub-reads but not
                        // readConfiguration.
                        if (errors.isNotEmpty()){
                            throw RxAggregationException("Failed to read configuration of $locus SP", errors)

                        } else {
                            // Reaching this branch means no notification carried an error, so
                            // every value is present and the `!!` cannot throw.
                            DeviceConfigurationContainer(
                                configVal,
                                programs.value!!,
                                recipient.value!!,
                                implant.value!!,
                                processorSettings.value!!,
                                false
                            )
                        }
                    }
                    .retry(3)
            }

    private companion object {
        /**
         * The all-zero UUID marks an empty program slot, which readPrograms skips.
         */
        val ZERO_ID = UUID(0, 0)
    }
}
