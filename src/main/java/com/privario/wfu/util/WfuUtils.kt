/*
 * Provides extension helpers for the firmware update code. They compute an MD5 fingerprint of a
 * firmware manifest from its flags, compatibility identifier and block, verifier and MAC paths
 * rather than file contents. They also reduce per-locus bundle and transfer states to
 * BiPair<Boolean> flags, which getUpdatingLoci combines with per-locus AND and NOT. Other helpers
 * convert firmware versions and the app configuration into SemanticVersion values, colon-joined
 * analytics strings and the Atlas app-information model. The state predicates are pure reads, so
 * they can be called in any order.
 */
package com.privario.wfu.util

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.DeviceUpgradeAppInformation_1_0
import com.privario.atlas.model.FirmwareUpdateManifest_1_0
import com.privario.cdm.CDMSemanticVersion
import com.privario.common.util.SLog
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SemanticVersion
import com.privario.spapi.util.toAtlasBuildType
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import java.security.MessageDigest

/**
 * Sent as the platform field by ApplicationConfiguration.toAtlas.
 */
private const val ATLAS_PLATFORM_IDENTIFIER = "android"

/**
 * Calculates a checksum for the firmware bundle only taking into account the paths to the files comprising a bundle
 * rather than their actual contents.
 *
 * @return a checksum string or null if it couldn't be calculated.
 */
fun FirmwareUpdateManifest_1_0.calculateMd5(): String? {
    // Any exception from getInstance or from feeding the manifest fields is logged and turns into
    // null, so callers must handle a missing checksum.
    return try {
        val digest = MessageDigest.getInstance("MD5")
        updateDigestWithoutTimestamps(digest)
        // Each digest byte becomes two uppercase hex digits, so the 16-byte MD5 result is a
        // 32-character string; a byte of -1 is printed as "FF".
        digest.digest().joinToString("") { "%02X".format(it) }
    } catch (e: Exception) {
        SLog.e("Failed to calculate checksum for the firmware bundle", e)
        null
    }
}

/**
 * Obtains loci for which update requires consent.
 */
internal val BiPair<WfuBundleFsm.State>.consentRequiredLoci: BiPair<Boolean>
    get() = mapToPair { it is WfuBundleFsm.State.ConsentRequired }

/**
 * Obtains loci for which reminding about update requires consent.
 */
internal val BiPair<WfuBundleFsm.State>.shouldRemindConsentRequired: BiPair<Boolean>
    get() = mapToPair { it is WfuBundleFsm.State.ConsentRequired && !it.isDismissed }

/**
 * Obtains loci for which update is in progress.
 */
internal fun getUpdatingLoci(
    bundleState: BiPair<WfuBundleFsm.State>,
    transferState: BiPair<WfuTransferManager.State>
): BiPair<Boolean> {
    // The four flag pairs are derived once here so the per-locus lambda below only reads booleans.
    val waitingForBundleLoci = bundleState.waitingForBundleLoci
    val readyToUpdateLoci = bundleState.readyToUpdateLoci
    val waitingForRebootLoci = transferState.waitingForRebootLoci
    val abortedLoci = transferState.abortedLoci
    // A locus counts as updating when its bundle is ReadyToUpdate or WaitingForValidBundle and its
    // transfer is neither WaitingForReboot nor Aborted without redownload; for example,
    // ReadyToUpdate with WaitingForReboot gives false, and ConsentRequired always gives false.
    return Locus.map {
        (readyToUpdateLoci.get(it) || waitingForBundleLoci.get(it)) &&
            !waitingForRebootLoci.get(it) &&
            !abortedLoci.get(it)
    }
}

/**
 * Obtains loci for which update is available.
 */
internal val BiPair<WfuBundleFsm.State>.updateAvailableLoci: BiPair<Boolean>
    get() = mapToPair {
        // These three states are the ones that carry a pending update; Restoring and
        // UpdateNotAvailable yield false.
        it is WfuBundleFsm.State.ConsentRequired
            || it is WfuBundleFsm.State.WaitingForValidBundle
            || it is WfuBundleFsm.State.ReadyToUpdate
    }

/**
 * Obtains loci for which bundle is in waiting state.
 */
internal val BiPair<WfuBundleFsm.State>.waitingForBundleLoci: BiPair<Boolean>
    get() = mapToPair { it is WfuBundleFsm.State.WaitingForValidBundle }

/**
 * Obtains loci for which update is ready to proceed.
 */
internal val BiPair<WfuBundleFsm.State>.readyToUpdateLoci: BiPair<Boolean>
    get() = mapToPair { it is WfuBundleFsm.State.ReadyToUpdate }

/**
 * Obtains loci for which device is waiting for reboot.
 */
internal val BiPair<WfuTransferManager.State>.waitingForRebootLoci: BiPair<Boolean>
    get() = mapToPair { it is WfuTransferManager.State.WaitingForReboot }

/**
 * Obtains loci for which transfer has been aborted without a redownload.
 */
internal val BiPair<WfuTransferManager.State>.abortedLoci: BiPair<Boolean>
    get() = mapToPair { it is WfuTransferManager.State.Aborted && !it.redownload }

/**
 * The fields are converted with toInt and passed in the order revision, major, minor.
 */
internal val DeviceFirmwareVersion_1_0.semanticVersion: SemanticVersion get() = SemanticVersion(
    revision.toInt(), majorRevision.toInt(), minorRevision.toInt())

/**
 * Every field is dereferenced with !!, so a version with any field unset throws
 * NullPointerException instead of producing a version.
 */
internal val FirmwareVersionVal.semanticVersion: SemanticVersion get() = SemanticVersion(
    this.revision!!.get().toInt(), this.majorRevision!!.get().toInt(), this.minorRevision!!.get().toInt())

/**
 * Only the first update area is counted, and an empty updateAreas list throws when this is read.
 */
internal val FirmwareUpdateManifest_1_0.blocksCount get() = updateAreas[0].blockPaths.size

internal fun WfuBundleFsm.State.isConsentRequired() = this is WfuBundleFsm.State.ConsentRequired

internal fun WfuBundleFsm.State.isReadyToUpdate() = this is WfuBundleFsm.State.ReadyToUpdate

internal fun WfuTransferManager.State.isWaitingForReboot() = this is WfuTransferManager.State.WaitingForReboot

/**
 * This is the single-state form of the BiPair shouldRemindConsentRequired property: a dismissed
 * consent request does not prompt a reminder.
 */
internal val WfuBundleFsm.State.shouldRemindConsentRequired get() = when (this) {
    is WfuBundleFsm.State.ConsentRequired -> !isDismissed
    else -> false
}

internal val WfuBundleFsm.State.updateAvailable get() = when (this) {
    is WfuBundleFsm.State.ConsentRequired -> true
    is WfuBundleFsm.State.WaitingForValidBundle -> true
    is WfuBundleFsm.State.ReadyToUpdate -> true
    else -> false
}

/**
 * This when has no else branch, so every State subtype must be listed; adding a subtype requires a
 * branch here.
 */
internal val WfuBundleFsm.State.releaseNotesAvailable get() = when (this) {
    WfuBundleFsm.State.Restoring -> false
    WfuBundleFsm.State.UpdateNotAvailable -> false
    is WfuBundleFsm.State.ConsentRequired -> hasReleaseNotes
    is WfuBundleFsm.State.WaitingForValidBundle -> hasReleaseNotes
    is WfuBundleFsm.State.ReadyToUpdate -> hasReleaseNotes
}

/**
 * This flips each locus, e.g. (true, false) becomes (false, true).
 */
internal fun BiPair<Boolean>.negate() = mapToPair { !it }

/**
 * Per-locus logical AND of both pairs.
 */
internal infix fun BiPair<Boolean>.multiply(multiplier: BiPair<Boolean>) = Locus.map { locus ->
    this.get(locus) && multiplier.get(locus)
}

/**
 * Per-locus logical AND of this pair with the negated multiplier.
 */
internal fun BiPair<Boolean>.multiplyNegated(multiplier: BiPair<Boolean>) = Locus.map { locus ->
    this.get(locus) && !multiplier.get(locus)
}

/**
 * The fields are interleaved as platform, revision, hardware, major, build type, minor and
 * separated by colons.
 */
internal fun DeviceFirmwareVersion_1_0.toAnalyticsString() =
    sequenceOf(productPlatform, revision, hardwarePlatform, majorRevision, buildType, minorRevision)
        .joinToString(":")

/**
 * This uses the same field order as the DeviceFirmwareVersion_1_0 overload; the numeric hardware
 * platform is rendered as a character and the build type is mapped with toAtlasBuildType.
 */
internal fun FirmwareVersionVal.toAnalyticsString() =
    sequenceOf(productPlatform!!.get(), revision!!.get(), hardwarePlatform!!.get().toChar().toString(),
        majorRevision!!.get(), buildType!!.toAtlasBuildType(), minorRevision!!.get())
        .joinToString(":")

/**
 * The app version's major, minor and patch are copied into the CDM version.
 */
internal fun ApplicationConfiguration.toAtlas(): DeviceUpgradeAppInformation_1_0 {
    return DeviceUpgradeAppInformation_1_0(
        ATLAS_PLATFORM_IDENTIFIER,
        CDMSemanticVersion(version.major, version.minor, version.patch)
    )
}

/**
 * The feeding order is fixed: flags, compatibility identifier, then for each area its block paths,
 * verifier paths and activation MAC path; reordering any step changes the checksum.
 */
private fun FirmwareUpdateManifest_1_0.updateDigestWithoutTimestamps(digest: MessageDigest) {
    // Both header values are narrowed to a single byte with toByte before hashing.
    digest.update(flags.toByte())
    digest.update(userDataCompatibilityIdentifier.toByte())
    updateAreas.forEach { updateArea ->
        updateArea.blockPaths.forEach { digest.update(it.toByteArray()) }
        updateArea.blockVerifierPaths.forEach { digest.update(it.toByteArray()) }
        digest.update(updateArea.activationMacPath.toByteArray())
    }
}
