/*
 * Decides whether a check request can run remotely by comparing the remote care compatibility
 * requirements against the connected implants' firmware and the app version. It produces a
 * Completable that fails with a typed error at the first unmet condition. When no sound processor
 * is required, only the app version is checked. Otherwise firmware information for both loci is
 * loaded, the locus opposite a known test locus is blanked out, and then implant compatibility,
 * firmware version and the app version for the pair's processor models are checked in that order.
 */
package com.privario.remotecheck.home.provider

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRemoteCareCompatibility
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.DataIntegrityError
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.data.isSoundProcessorRequired
import com.privario.remotecheck.core.model.FirmwareInformation
import com.privario.remotecheck.core.model.FirmwareVersionParts
import com.privario.remotecheck.core.provider.IncompatibleImplantError
import com.privario.remotecheck.core.provider.InsufficientAppVersionError
import com.privario.remotecheck.core.provider.InsufficientFirmwareVersionError
import com.privario.remotecheck.home.util.getMinAppVersion
import com.privario.remotecheck.home.util.getMinFirmwareVersion
import com.privario.remotecheck.home.util.requirements
import com.privario.remotecheck.home.util.getRequirementsFor
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel

import io.reactivex.Completable
import io.reactivex.rxkotlin.concatAll

/**
 * usableConnectors is only read for its size, which tells the implant and firmware errors whether
 * more than one connector exists.
 */
internal class RemoteCareConfigurationCheck(
    private val remoteCheckDao: RemoteCheckDao,
    private val remoteCheckStateDao: RemoteCheckStateDao,
    private val spapiDao: SpapiDao,
    private val appConfig: ApplicationConfiguration,
    private val usableConnectors: List<SpapiConnector>
) {
    fun run(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>): Completable {
        return remoteCheckDao.isSoundProcessorRequired(checkRequestId).flatMapCompletable { isSoundProcessorRequired ->
            remoteCheckDao.getRemoteCareConfiguration().flatMapCompletable { remoteCareConfig ->
                val compatibilityRequirements = remoteCareConfig.requirements

                // An empty requirement list fails before either branch, so no version check ever
                // runs without requirements.
                if (compatibilityRequirements.isEmpty()) {
                    return@flatMapCompletable Completable.error(DataIntegrityError("Version requirements are empty"))
                }

                when {
                    isSoundProcessorRequired -> {
                        // The steps are chained with andThen and concatAll, so the first failing
                        // check ends the chain and later checks are never subscribed.
                        spapiDao.getFirmwareInformation()
                            .flatMap { firmwareInfoPair ->
                                remoteCheckStateDao.getTestLocus(checkRequestId)
                                    // When a test locus is known, the opposite locus is left out of the checks
                                    .map { testLocus ->
                                        firmwareInfoPair.set(testLocus.opposite, null)
                                        // The pair is changed in place. If no test locus is
                                        // emitted, toSingle falls back to the untouched pair and
                                        // both loci are checked. For example, a left test locus
                                        // nulls the right entry, so only the left implant is
                                        // checked.
                                        firmwareInfoPair
                                    }
                                    .toSingle(firmwareInfoPair)
                            }
                            .flatMapCompletable { firmwareInfoPair ->
                                checkImplantsCompatibility(compatibilityRequirements, firmwareInfoPair)
                                    .andThen(checkFirmwareVersion(compatibilityRequirements, firmwareInfoPair))
                                    .andThen(firmwareInfoPair.map { firmwareInfoPair ->
                                        checkAppVersion(compatibilityRequirements, firmwareInfoPair.processorModel) }.concatAll())
                            }
                    }
                    else -> checkAppVersion(compatibilityRequirements)
                }
            }
        }
    }

    private fun checkImplantsCompatibility(
        compatibilityRequirements: List<CDMRemoteCareCompatibility>,
        firmwareInfoPair: BiPair.Nullable<FirmwareInformation>
    ): Completable {
        // A locus is incompatible when no requirement matches both its processor type and its
        // implant type. Loci with null firmware information are never reported.
        return Locus.values
            .mapNotNull { locus ->
                // Loci without firmware information are skipped
                val firmwareInfo = firmwareInfoPair.get(locus) ?: return@mapNotNull null

                val compatibilityRequirementsForImplant = compatibilityRequirements.getRequirementsFor(
                    firmwareInfo.processorModel.type,
                    firmwareInfo.implantType
                )

                // Yields the locus only when nothing matched, so the collected list holds just the
                // failing loci. For example, a matching left and an unmatched right give an error
                // listing only the right locus.
                locus.takeIf { compatibilityRequirementsForImplant.isEmpty() }
            }
            .let { incompatibleLoci ->
                incompatibleLoci.takeIf { loci -> loci.isNotEmpty() }
                        ?.let { loci ->
                            Completable.error(IncompatibleImplantError(usableConnectors.size > 1, loci))
                        }
                    ?: Completable.complete()
            }
    }

    /**
     * A locus fails when its firmware version can't be parsed or is below the minimum for its
     * processor model and implant type. All failing loci are reported together in one error.
     */
    private fun checkFirmwareVersion(
        compatibilityRequirements: List<CDMRemoteCareCompatibility>,
        firmwareInfoPair: BiPair.Nullable<FirmwareInformation>
    ): Completable {
        return Locus.values
            .mapNotNullTo(mutableListOf()) { locus ->
                // Loci without firmware information are skipped
                val firmwareInfo = firmwareInfoPair.get(locus) ?: return@mapNotNullTo null

                val requiredMinFirmwareVersion = compatibilityRequirements.getMinFirmwareVersion(
                    firmwareInfo.processorModel,
                    firmwareInfo.implantType
                )
                // Both an unparseable version (from returns null) and a version below the minimum
                // leave this null, and both cases report the locus.
                val actualFirmwareVersion = FirmwareVersionParts.from(firmwareInfo.firmwareVersion)?.takeIf {
                    it >= requiredMinFirmwareVersion
                }

                // null => the requirement was satisfied
                // non-null => the version was missing or too low
                locus.takeIf { actualFirmwareVersion == null }
            }
            .takeIf { it.isNotEmpty() }
            ?.let { loci -> Completable.error(InsufficientFirmwareVersionError(usableConnectors.size > 1, loci)) }
            ?: Completable.complete()
    }

    /**
     * When no sound processor is required, processorModel is null and the minimum is looked up
     * with that null.
     */
    private fun checkAppVersion(
        compatibilityRequirements: List<CDMRemoteCareCompatibility>,
        processorModel: ProcessorModel? = null
    ): Completable {
        // A missing minimum counts as a data integrity error, not a pass.
        val requiredMinAppVersion = compatibilityRequirements.getMinAppVersion(processorModel)
            ?: return Completable.error(DataIntegrityError("Minimum app version requirement not found"))
        SLog.i("App version check. Current: ${appConfig.version}, required: $requiredMinAppVersion")
        // The comparison is inclusive, so an app version equal to the required minimum passes.
        return if (appConfig.version >= requiredMinAppVersion) {
            Completable.complete()
        } else {
            Completable.error(InsufficientAppVersionError())
        }
    }
}
