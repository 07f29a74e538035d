/*
 * Moves a firmware update bundle for one locus through update check, user consent, download,
 * unpacking and validation until an unpacked directory is ready to install. transitionState sends
 * each input to a handler that reads and writes persisted flags in FirmwareUpdateStateDao with
 * blocking calls, schedules or cancels background jobs through WfuBundleJobsManager, and returns
 * the next State. The downloaded zip and its unpacked directory sit in the files directory under
 * names built from the locus, so Restore can rebuild the State from storage after a restart. Some
 * handlers push further inputs into the machine with consume, such as ValidateFirmware after a
 * download or FirmwareUpdateCheck after a reset. A stored aborted-bundle checksum decides whether
 * a ReadyToUpdate bundle is kept or replaced when a new check or download arrives.
 */
package com.privario.wfu

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.atlas.model.FirmwareUpdateManifest_1_0
import com.privario.common.util.IoUtils
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.Fsm
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.`val`.FirmwareUpdateActivationMacVal
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.job.WfuBundleJobsManager
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import com.privario.wfu.util.blocksCount
import com.privario.wfu.util.calculateMd5
import com.privario.wfu.util.semanticVersion
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Starts in Restoring and at once consumes Restore, so the first real state comes from what the
 * DAO and the filesystem hold for this locus.
 */
class WfuBundleFsm(
        private val connector: SpapiConnector,
        private val filesystemAccessDelegate: FilesystemAccessDelegate,
        private val firmwareStateDao: FirmwareUpdateStateDao,
        private val frameworkDependencies: FrameworkDependency,
        private val wfuBundleJobsManager: WfuBundleJobsManager
) : Fsm<WfuBundleFsm.Input, WfuBundleFsm.State>(State.Restoring) {

    /**
     * States shown to the rest of the app. WaitingForValidBundle covers both an ongoing download
     * and a pending validation.
     */
    sealed class State {

        object Restoring : State()

        object UpdateNotAvailable : State()

        /**
         * Built only by getConsentRequiredState from persisted values. remindLaterPressedTimestamp
         * is null until "remind later" is pressed, and releaseNotes may be absent.
         */
        data class ConsentRequired(val remindedTimes: Int, val remindLaterPressedTimestamp: Long?,
                                   val firmwareVersion: DeviceFirmwareVersion_1_0,
                                   val releaseNotes: FirmwareReleaseNotes_1_0?) : State() {

            /**
             * While this is true, processReminderLater ignores further presses and
             * processReminderRequired is allowed to act.
             */
            val isDismissed = remindLaterPressedTimestamp != null
            val hasReleaseNotes = releaseNotes != null
        }

        data class WaitingForValidBundle(val hasReleaseNotes: Boolean) : State()

        data class ReadyToUpdate(val bundleDirectory: File, val firmwareVersion: DeviceFirmwareVersion_1_0,
                                 val hasReleaseNotes: Boolean) : State()
    }

    sealed class Input {

        object Restore : Input()

        object FirmwareUpdateCheck : Input()

        /**
         * A null value is handled like a version that is not newer: all stored update state is
         * cleared.
         */
        class FirmwareUpdateCheckResult(val remoteFirmwareInfo: FirmwareUpdateVersionInfo?) : Input()

        /**
         * The file is a temporary download. processFirmwareDownloaded either moves it to the zip
         * path for this locus or deletes it.
         */
        class FirmwareDownloaded(val file: File, val firmwareVersion: DeviceFirmwareVersion_1_0) : Input()

        object ValidateFirmware : Input()

        object RemindLater : Input()

        /**
         * When true, the stored reminder count goes up by one. Otherwise only the "remind later"
         * timestamp is cleared.
         */
        data class RemindConsent(val changeRemindedTimes: Boolean = false) : Input()

        object GiveConsent : Input()

        object Reset : Input()
    }

    /**
     * Every DAO key, job and file name in this class is scoped by this locus.
     */
    private val locus = connector.locus

    init {
        consume(Input.Restore)
    }

    override fun transitionState(currentState: State, input: Input) = when (input) {
        is Input.Restore -> restoreState()
        is Input.FirmwareUpdateCheck -> requestFirmwareUpdateVersion(currentState)
        is Input.FirmwareUpdateCheckResult -> processUpdateCheckResult(currentState, input)
        is Input.GiveConsent -> processConsentGiven()
        is Input.FirmwareDownloaded -> processFirmwareDownloaded(currentState, input)
        is Input.ValidateFirmware -> validateBundle()
        is Input.RemindLater -> processReminderLater(currentState)
        is Input.RemindConsent -> processReminderRequired(currentState, input)
        is Input.Reset -> processReset()
    }

    /**
     * Checks in priority order: no stored update info, then missing consent, then a missing zip
     * (download again), then an unpacked and validated bundle (ready). Anything else, such as a
     * zip that exists but is not validated, is validated again.
     */
    private fun restoreState(): TransitionResult<State> {
        val updateVersionInfo = firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()
        return when {
            updateVersionInfo == null -> TransitionResult(State.UpdateNotAvailable)
            // blockingGet(false) treats consent that was never stored as not given.
            !firmwareStateDao.getConsentGiven(locus).blockingGet(false) -> getConsentRequiredState()
            !getFwFile().exists() -> {
                requestFwDownload()
                TransitionResult(State.WaitingForValidBundle(updateVersionInfo.hasReleaseNotes))
            }
            // Both the unpacked directory and the persisted validated flag are required. A
            // validated flag whose directory was deleted leads to validation again.
            getFwUnzippedDirectory().exists() && firmwareStateDao.getFirmwareValidated(locus).blockingGet(false) -> {
                TransitionResult(State.ReadyToUpdate(getFwUnzippedDirectory(), updateVersionInfo.version, updateVersionInfo.hasReleaseNotes))
            }
            else -> startBundleValidation(updateVersionInfo.hasReleaseNotes)
        }
    }

    /**
     * A ready bundle with no aborted checksum is kept as is and no check job is scheduled. The
     * state is unchanged on both paths, because the result arrives later as
     * FirmwareUpdateCheckResult.
     */
    private fun requestFirmwareUpdateVersion(currentState: State): TransitionResult<State> {
        val bundleAbortedChecksum = firmwareStateDao.getBundleAbortedChecksum(locus).blockingGet()

        return if (currentState is State.ReadyToUpdate && bundleAbortedChecksum == null) {
            TransitionResult(currentState)
        } else {
            wfuBundleJobsManager.scheduleFirmwareUpdateCheck(locus)
            SLog.d("Firmware update check scheduled for %s locus", locus)
            TransitionResult(currentState)
        }
    }

    private fun processUpdateCheckResult(currentState: State,
                                         input: Input.FirmwareUpdateCheckResult): TransitionResult<State> {
        val remoteFirmwareInfo = input.remoteFirmwareInfo

        // The remote version must be strictly newer than the firmware on the device. Otherwise
        // files and stored state are wiped and the check time is recorded.
        return if (remoteFirmwareInfo == null || !isFirmwareVersionValid(remoteFirmwareInfo.version)) {
            processUpdateNotAvailable(false)
        } else {
            val bundleAbortedChecksum = firmwareStateDao.getBundleAbortedChecksum(locus).blockingGet()

            // Same guard as in requestFirmwareUpdateVersion: a ready bundle survives a new check
            // unless its update was aborted.
            if (currentState is State.ReadyToUpdate && bundleAbortedChecksum == null) {
                TransitionResult(currentState)
            } else {
                val updateVersionInfo = firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()

                // Each successful check restores the full budget of three validation retries used
                // by retryFirmwareDownload.
                firmwareStateDao.setFailedRetries(locus, 0).blockingAwait()

                when {
                    // Without consent, the remote info is stored so the consent screen shows the
                    // new version and release notes.
                    !firmwareStateDao.getConsentGiven(locus).blockingGet(false) -> {
                        firmwareStateDao.setFirmwareUpdateVersionInfo(locus, remoteFirmwareInfo).blockingAwait()
                        onCheckSuccessful()

                        getConsentRequiredState()
                    }
                    // The remote version differs from the stored one, so consent and the old info
                    // are replaced and a fresh download starts at once.
                    !updateVersionInfo.isForSameVersionAs(remoteFirmwareInfo) -> {
                        firmwareStateDao.clearConsentState(locus).blockingAwait()
                        firmwareStateDao.setFirmwareUpdateVersionInfo(locus, remoteFirmwareInfo).blockingAwait()
                        requestFwDownload()
                        TransitionResult(State.WaitingForValidBundle(remoteFirmwareInfo.hasReleaseNotes))
                    }
                    // Same version, zip on disk, nothing aborted: the existing zip is reused. It
                    // is validated if that has not happened yet, otherwise it is reported ready.
                    getFwFile().exists() && bundleAbortedChecksum == null -> {
                        if (!firmwareStateDao.getFirmwareValidated(locus).blockingGet(false)) {
                            onCheckSuccessful()
                            startBundleValidation(remoteFirmwareInfo.hasReleaseNotes)
                        } else {
                            TransitionResult(State.ReadyToUpdate(getFwUnzippedDirectory(),
                                    updateVersionInfo.version, updateVersionInfo.hasReleaseNotes))
                        }
                    }
                    else -> {
                        // Reached when the zip is missing or an aborted checksum is stored, so the
                        // bundle is fetched again.
                        requestFwDownload()
                        TransitionResult(State.WaitingForValidBundle(remoteFirmwareInfo.hasReleaseNotes))
                    }
                }
            }
        }
    }

    private fun processConsentGiven(): TransitionResult<State> {
        // The three writes are merged and awaited together, so the download is scheduled only
        // after consent and the cleared reminder fields are stored.
        listOf(
                firmwareStateDao.setConsentGiven(locus, true),
                firmwareStateDao.setRemindRequestedTimestamp(locus, null),
                firmwareStateDao.setConsentRemindedTimes(locus, null)
        ).merge().blockingAwait()
        val updateVersionInfo = firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()
        requestFwDownload()
        return TransitionResult(State.WaitingForValidBundle(updateVersionInfo.hasReleaseNotes))
    }

    private fun processFirmwareDownloaded(currentState: State,
                                          input: Input.FirmwareDownloaded): TransitionResult<State> {
        val file = input.file
        val bundleAbortedChecksum = firmwareStateDao.getBundleAbortedChecksum(locus).blockingGet()

        // A bundle is already ready and was not aborted, so the new download is thrown away.
        if (currentState is State.ReadyToUpdate && bundleAbortedChecksum == null) {
            file.delete()
            return TransitionResult(currentState)
        }

        val updateVersionInfo = firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()

        // The download is accepted only if update info is stored and the downloaded version is
        // newer than the device firmware.
        return if (updateVersionInfo != null && isFirmwareVersionValid(input.firmwareVersion)) {
            if (updateVersionInfo.version == input.firmwareVersion) {
                firmwareStateDao.clearSendingFirmwareState(locus).blockingAwait()
                // Moving the file to the locus zip path is what restoreState and unpackBundle look
                // for later.
                file.renameTo(getFwFile())
                onCheckSuccessful()

                startBundleValidation(updateVersionInfo.hasReleaseNotes)
            } else {
                // The downloaded version does not match the stored one. The file is dropped and
                // consent is cleared, so the user is asked again for the stored version.
                file.delete()
                firmwareStateDao.clearConsentState(locus).blockingAwait()
                getConsentRequiredState()
            }
        } else {
            file.delete()
            processUpdateNotAvailable(false)
        }
    }

    /**
     * Records when a check or download last succeeded, using the framework clock.
     */
    private fun onCheckSuccessful() = firmwareStateDao
            .setCheckTimestamp(locus, frameworkDependencies.date.time)
            .blockingAwait()

    /**
     * Unzips the stored zip, parses manifest.json, then checks the manifest structure and the
     * referenced files. The result is persisted and leads to ReadyToUpdate or a retried download.
     */
    private fun validateBundle(): TransitionResult<State> {
        val firmwareUpdateVersionInfo =
                firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()
        val desiredFirmwareVersion = firmwareUpdateVersionInfo.version
        // If unzipping fails, the manifest is never read and the bundle counts as invalid.
        var bundleValid = unpackBundle(desiredFirmwareVersion)

        bundleValid = if (bundleValid) {
            try {
                val updateManifest =
                        Gson().fromJson<FirmwareUpdateManifest_1_0>(getManifestFile().readText(),
                                FirmwareUpdateManifest_1_0::class.java)
                // The stored checksum belongs to a bundle whose update was aborted. It is compared
                // with the MD5 computed from this manifest.
                val checksum = firmwareStateDao.getBundleAbortedChecksum(locus).blockingGet()

                // A bundle whose update was aborted is not offered again
                if (checksum != null && checksum == updateManifest.calculateMd5()) {
                    // Returns before the validated flag is written and without scheduling a retry.
                    return TransitionResult(State.UpdateNotAvailable)
                }

                if (checksum != null) {
                    // A different bundle has arrived, so the old aborted checksum is dropped. From
                    // now on the ReadyToUpdate guards in the other handlers keep this bundle.
                    firmwareStateDao.setBundleAbortedChecksum(locus, null).blockingAwait()
                }

                isManifestValid(updateManifest, desiredFirmwareVersion) && checkFiles(updateManifest, desiredFirmwareVersion)
            } catch (e: Exception) {
                SLog.e("Failed to validate firmware update manifest file for %s locus", e, locus)
                false
            }
        } else {
            false
        }

        // Persisted so that restoreState can go straight to ReadyToUpdate after a restart.
        firmwareStateDao.setFirmwareValidated(locus, bundleValid).blockingAwait()

        return if (!bundleValid) {
            retryFirmwareDownload(firmwareUpdateVersionInfo)
        } else {
            TransitionResult(State.ReadyToUpdate(getFwUnzippedDirectory(),
                    desiredFirmwareVersion, firmwareUpdateVersionInfo.hasReleaseNotes))
        }
    }

    private fun processReminderLater(currentState: State): TransitionResult<State> {
        // Only a ConsentRequired state can be dismissed. Any other state is returned unchanged.
        val consentRequired = currentState as? State.ConsentRequired ?: return TransitionResult(currentState)

        // A repeated press keeps the first timestamp, because the state is already dismissed.
        if (consentRequired.isDismissed) {
            return TransitionResult(currentState)
        }

        // The rebuilt state reads this timestamp back, so isDismissed becomes true.
        firmwareStateDao.setRemindRequestedTimestamp(locus, frameworkDependencies.date.time).blockingAwait()
        return getConsentRequiredState()
    }

    private fun processReminderRequired(currentState: State,
                                        input: Input.RemindConsent): TransitionResult<State> {
        // Only a consent request that was postponed with "remind later" can be reminded
        (currentState as? State.ConsentRequired)?.remindLaterPressedTimestamp
                ?: return TransitionResult(currentState)

        // Example: remindedTimes 2 with changeRemindedTimes true stores 3. The timestamp is also
        // cleared, so the rebuilt state is no longer dismissed.
        val currentRemindedTimes = (currentState as State.ConsentRequired).remindedTimes
        val desiredRemindedTimes =
                if (input.changeRemindedTimes) currentRemindedTimes + 1 else currentRemindedTimes

        listOf(
                firmwareStateDao.setConsentRemindedTimes(locus, desiredRemindedTimes),
                firmwareStateDao.setRemindRequestedTimestamp(locus, null)
        ).merge().blockingAwait()

        return getConsentRequiredState()
    }

    /**
     * Cancels both background jobs, wipes files and stored state, then queues a new update check
     * through processUpdateNotAvailable(true).
     */
    private fun processReset(): TransitionResult<State> {
        wfuBundleJobsManager.cancelFirmwareUpdateCheck(locus)
        wfuBundleJobsManager.cancelFirmwareDownload(locus)
        SLog.d("State has been reset for %s", locus)

        return processUpdateNotAvailable(true)
    }

    /**
     * True only when the installed version is strictly lower. For example, installed 1.2.0 against
     * remote 1.3.0 gives compareTo < 0, so true. Equal versions give false.
     */
    private fun isFirmwareVersionValid(remoteFirmwareVersion: DeviceFirmwareVersion_1_0) =
            connector.firmwareVersion.value!!.semanticVersion
                    .compareTo(remoteFirmwareVersion.semanticVersion) < 0

    /**
     * Needs at least one area and a non-zero blocksCount. Each area needs a non-empty activation
     * MAC path and exactly blocksCount block paths and verifier paths: with blocksCount 4, every
     * area lists 4 of each.
     */
    private fun isManifestValid(manifest : FirmwareUpdateManifest_1_0,
                                firmwareVersion: DeviceFirmwareVersion_1_0): Boolean {
        val areAreasValid = manifest.updateAreas
                .isNotEmpty() && manifest.blocksCount != 0 && manifest.updateAreas
                .all {
                    it.activationMacPath.length > 0
                            && it.blockPaths.size == manifest.blocksCount
                            && it.blockVerifierPaths.size == manifest.blocksCount
                }

        if (!areAreasValid) {
            raiseAnalyticsIssue(firmwareVersion, "invalidManifest")
        }

        return areAreasValid
    }

    /**
     * Checks each area in order and stops at the first missing or bad file, raising one analytics
     * issue for it. The returns inside the inline forEach lambdas leave checkFiles itself.
     */
    private fun checkFiles(manifest : FirmwareUpdateManifest_1_0,
                           firmwareVersion: DeviceFirmwareVersion_1_0): Boolean {
        manifest.updateAreas.forEach {
            val mac = File(getFwUnzippedDirectory(), it.activationMacPath)

            if (!mac.exists()) {
                raiseAnalyticsIssue(firmwareVersion, String.format("zipFileMissingFileReferredToInManifest(%s)", it.activationMacPath))
                return false
            }

            // The activation MAC file must be exactly FirmwareUpdateActivationMacVal.BYTES long.
            // Block and verifier files only need to be non-empty.
            if (mac.length() !=  FirmwareUpdateActivationMacVal.BYTES.toLong()) {
                raiseAnalyticsIssue(firmwareVersion, String.format("invalidMacLength(%d)", mac.length()))
                return false
            }

            it.blockPaths.forEach { blockPath ->
                val block = File(getFwUnzippedDirectory(), blockPath)

                if (!block.exists()) {
                    raiseAnalyticsIssue(firmwareVersion, String.format("zipFileMissingFileReferredToInManifest(%s)", blockPath))
                    return false
                }

                if (block.length() == 0L) {
                    raiseAnalyticsIssue(firmwareVersion, String.format("emptyBlockFile(%s)", blockPath))
                    return false
                }
            }

            it.blockVerifierPaths.forEach { blockVerifierPath ->
                val blockVerifier = File(getFwUnzippedDirectory(), blockVerifierPath)

                if (!blockVerifier.exists()) {
                    raiseAnalyticsIssue(firmwareVersion, String.format("zipFileMissingFileReferredToInManifest(%s)", blockVerifierPath))
                    return false
                }

                if (blockVerifier.length() == 0L) {
                    raiseAnalyticsIssue(firmwareVersion, String.format("emptyVerifierFile(%s)", blockVerifierPath))
                    return false
                }
            }
        }

        return true
    }

    /**
     * Extracts the locus zip into the unpacked directory. On IOException any partly extracted
     * directory is removed, so restoreState cannot see it as a ready bundle.
     */
    private fun unpackBundle(firmwareVersion: DeviceFirmwareVersion_1_0): Boolean {
        return try {
            IoUtils.unzipFile(getFwFile(), getFwUnzippedDirectory())
            true
        } catch (e: IOException) {
            raiseAnalyticsIssue(firmwareVersion, "urlIsNotAZipFile")
            try {
                getFwUnzippedDirectory().deleteRecursively()
            } catch (e: IOException) {
                SLog.e("Failed remove a directory of failed to unpack bundle", e, locus)
            }

            false
        }
    }

    /**
     * Allows three new downloads after failed validations. With stored counts 0, 1 and 2 a
     * download is scheduled and the count becomes 1, 2 and 3. At 3 the machine gives up with
     * UpdateNotAvailable until a new check result resets the count.
     */
    private fun retryFirmwareDownload(
        updateVersionInfo: FirmwareUpdateVersionInfo
    ): TransitionResult<State> {
        val failedRetries = firmwareStateDao.getFailedRetries(locus).blockingGet(0)

        return if (failedRetries < 3) {
            requestFwDownload()
            firmwareStateDao.setFailedRetries(locus, failedRetries + 1).blockingAwait()
            SLog.w("Failed to validate bundle %s times", failedRetries + 1)

            TransitionResult(State.WaitingForValidBundle(updateVersionInfo.hasReleaseNotes))
        } else {
            TransitionResult(State.UpdateNotAvailable)
        }
    }

    private fun requestFwDownload() {
        // Old zip and directory files are removed first, so a stale bundle cannot pass as the new
        // download in restoreState.
        deleteFirmware()
        SLog.d("Firmware download requested for %s locus", locus)
        wfuBundleJobsManager.scheduleFirmwareDownload(locus)
    }

    /**
     * Queues ValidateFirmware and reports WaitingForValidBundle until that input is handled.
     */
    private fun startBundleValidation(hasReleaseNotes: Boolean): TransitionResult<State> {
        consume(Input.ValidateFirmware)
        return TransitionResult(State.WaitingForValidBundle(hasReleaseNotes))
    }

    /**
     * Reminder count defaults to 0 when not stored, and a null timestamp means the request is not
     * dismissed.
     */
    private fun getConsentRequiredState(): TransitionResult<State> {
        val updateVersionInfo = firmwareStateDao.getFirmwareUpdateVersionInfo(locus).blockingGet()
        return TransitionResult(
                WfuBundleFsm.State.ConsentRequired(
                        firmwareStateDao.getConsentRemindedTimes(locus).blockingGet(0),
                        firmwareStateDao.getRemindRequestedTimestamp(locus).blockingGet(),
                        updateVersionInfo.version,
                        updateVersionInfo.releaseNotes
                )
        )
    }

    /**
     * Deletes the bundle and every stored value for the locus. A reset queues a new check, while a
     * negative check result only records the check time.
     */
    private fun processUpdateNotAvailable(isRechecking: Boolean): TransitionResult<State> {
        deleteFirmware()
        firmwareStateDao.clearAll(locus).blockingAwait()

        if (isRechecking) {
            consume(Input.FirmwareUpdateCheck)
        } else {
            onCheckSuccessful()
        }

        return TransitionResult(State.UpdateNotAvailable)
    }

    /**
     * Logs the corrupted-bundle issue together with the firmware version it concerns.
     */
    private fun raiseAnalyticsIssue(firmwareVersion: DeviceFirmwareVersion_1_0, error: String) {
        SLog.issue("Firmware update", "Bundle is corrupted",
                "[%s] Error: %s", firmwareVersion, error)
    }

    private fun deleteFirmware() {
        deleteFirmware(filesystemAccessDelegate, locus)
    }

    private fun getFwFile(): File {
        return getFwFile(filesystemAccessDelegate, locus)
    }

    private fun getFwUnzippedDirectory(): File {
        return getFwUnzippedDirectory(filesystemAccessDelegate, locus)
    }

    private fun getManifestFile(): File {
        return File(getFwUnzippedDirectory(), MANIFEST_FILE_NAME)
    }

    /**
     * Path helpers that take the filesystem delegate and locus explicitly, so deleteFirmware and
     * the name helpers can be used without an instance.
     */
    companion object {

        const val MANIFEST_FILE_NAME = "manifest.json"

        private fun getFwFile(filesystemAccessDelegate: FilesystemAccessDelegate, locus: Locus): File {
            return File(filesystemAccessDelegate.getFilesDir(), getFwFileName(locus))
        }

        private fun getFwUnzippedDirectory(filesystemAccessDelegate: FilesystemAccessDelegate,
                                           locus: Locus): File {
            return File(filesystemAccessDelegate.getFilesDir(), getFwDirectory(locus))
        }

        fun deleteFirmware(filesystemAccessDelegate: FilesystemAccessDelegate, locus: Locus) {
            getFwFile(filesystemAccessDelegate, locus).delete()
            getFwUnzippedDirectory(filesystemAccessDelegate, locus).deleteRecursively()
        }

        /**
         * Lowercasing with Locale.ROOT keeps the name independent of the device language. A locus
         * whose string form is "Left" gives "firmware_left", and the zip becomes
         * "firmware_left.zip".
         */
        fun getFwDirectory(locus: Locus) = "firmware_$locus".lowercase(Locale.ROOT)

        fun getFwFileName(locus: Locus) = "${getFwDirectory(locus)}.zip"
    }
}
