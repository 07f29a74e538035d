/*
 * Extension helpers that pick remote care compatibility entries for a sound processor type and an
 * optional implant type, then derive the minimum app and sound processor firmware versions from
 * them. Matching goes through the two isFor overloads. getRequirementsFor applies both filters,
 * while getRequirementFor keeps only the first processor match. Minimums come from minOrNull over
 * the parsed versions.
 */
package com.privario.remotecheck.home.util

import com.privario.cdm.CDMPrivarioImplantType
import com.privario.cdm.CDMRemoteCareCompatibility
import com.privario.cdm.CDMRemoteCareConfiguration
import com.privario.cdm.CDMSoundProcessorType
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.value
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.FirmwareVersionParts
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.SemanticVersion

fun List<CDMRemoteCareCompatibility>.getMinAppVersion(processorModel: ProcessorModel?): SemanticVersion? =
        if (processorModel == null) {
            // With no processor model, this is the lowest app version across all entries, and
            // entries without one are skipped.
            mapNotNull { it.minAppVersion }
                    .minOrNull()
        } else {
            // Only the first entry listing the model's processor type counts, even if later
            // entries also match.
            val requirement = getRequirementFor(processorModel)
            requirement?.minAppVersion
        }

fun List<CDMRemoteCareCompatibility>.getMinFirmwareVersion(
        processorModel: ProcessorModel,
        implantType: CDMPrivarioImplantType?
): FirmwareVersionParts {
    val minVersion = getRequirementsFor(processorModel.type, implantType).asSequence()
            .map {
                it.android?.refMinSoundProcessorFirmwareVersion
                        ?.toUUID()
                        ?.let(FirmwareVersionParts.Companion::from)
            }
            .filterNotNull()
            .minOrNull()

    if (minVersion == null) {
        SLog.w("RC: missing min SP firmware version requirement, using default min firmware version")
    }

    // If no matching entry has a parsable firmware requirement, the model's default is used and
    // the warning above is logged.
    return minVersion ?: FirmwareVersionParts.default(processorModel)
}

private val CDMRemoteCareCompatibility.minAppVersion: SemanticVersion?
    get() = android
            ?.minAppVersion
            ?.value
            ?.let { SemanticVersion.from(it) }

private fun List<CDMRemoteCareCompatibility>
        .getRequirementFor(processorModel: ProcessorModel): CDMRemoteCareCompatibility? =
        find { it.isFor(processorModel.type) }

val CDMRemoteCareConfiguration.requirements:
        List<CDMRemoteCareCompatibility>
    get() = versionRequirements?.mapNotNull { it.value } ?: emptyList()

fun List<CDMRemoteCareCompatibility>.getRequirementsFor(
        processorType: CDMSoundProcessorType,
        implantType: CDMPrivarioImplantType?
): List<CDMRemoteCareCompatibility> =
        mapNotNull {
            if (!it.isFor(processorType)) {
                null
            } else if (implantType == null || it.isFor(implantType)) {
                it
            } else {
                null
            }
        }

fun CDMRemoteCareCompatibility.isFor(implantType: CDMPrivarioImplantType) =
        implantTypes?.contains(implantType.asCDMEnumValue) ?: false

fun CDMRemoteCareCompatibility.isFor(processorType: CDMSoundProcessorType) =
        soundProcessorTypes?.contains(processorType.asCDMEnumValue) ?: false
