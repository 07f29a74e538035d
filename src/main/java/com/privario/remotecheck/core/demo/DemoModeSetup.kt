/*
 * Prepares a VirtualRemoteCheckDao for Demo Mode from the processors the service reports, then
 * grants data sharing consent and installs the demo task requests. setupDemoMode connects once and
 * blocks until the service arrives, then takes the lowest firmware version among the usable
 * connectors. If no connector yields a version, it returns before touching configuration, consent
 * or tasks. Otherwise it writes that version into every Android version requirement and saves
 * consent. Last, it sets four task requests, one of which wraps the two-question questionnaire
 * built by the private helper, with every element owned by the DAO's recipientId.
 */
package com.privario.remotecheck.core.demo

import com.privario.cdm.CDMQuestionBinary
import com.privario.cdm.CDMQuestionSlider
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireSection
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSliderLabel
import com.privario.cdm.asCDMValue
import com.privario.cdm.copy
import com.privario.cdm.value
import com.privario.cds.ownedId
import com.privario.common.util.SLog
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.data.cdmString
import com.privario.remotecheck.core.data.createAudiogramTaskRequest
import com.privario.remotecheck.core.data.createPhotosTaskRequest
import com.privario.remotecheck.core.data.createQuestionnaire
import com.privario.remotecheck.core.data.createQuestionnaireTaskRequest
import com.privario.remotecheck.core.data.createSpeechInNoiseTaskRequest
import com.privario.remotecheck.core.model.FirmwareVersionParts
import com.privario.remotecheck.core.provider.DataSharingConsentProvider
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.DataSharingConsentState
import java.util.UUID

/**
 * Create the questionnaire items used in Demo Mode.
 */
private fun VirtualRemoteCheckDao.createDemoQuestionnaireItems(): MutableList<CDMQuestionnaireElement> {
    // Shared by the slider's maxVal and its upper label, so the two labels sit at 0 and 10, the
    // two ends of the scale.
    val sliderMax = 10

    // Every call draws fresh random UUIDs, so repeated setup never reuses element identifiers.
    val slider = CDMQuestionSlider(
        maxVal = sliderMax,
        questionText = cdmString(R.string.remote_check_demo_questionnaire_question_restaurant),
        labels = listOf(
            CDMSliderLabel(
                0,
                cdmString(R.string.remote_check_demo_questionnaire_question_restaurant_label_not_at_all)
            ).asCDMValue,
            CDMSliderLabel(
                sliderMax,
                cdmString(R.string.remote_check_demo_questionnaire_question_restaurant_label_perfectly)
            ).asCDMValue
        ),
        belongsTo = recipientId,
        id = CDMRootIdentifier(UUID.randomUUID())
    )

    // The 0 in supplementaryCondition matches the position of the yes string in options.
    val binary = CDMQuestionBinary(
        options = listOf(
            cdmString(R.string.remote_check_demo_questionnaire_binary_question_yes),
            cdmString(R.string.remote_check_demo_questionnaire_binary_question_no)
        ),
        questionText = cdmString(R.string.remote_check_demo_questionnaire_question_anything_happened),
        supplementaryText = cdmString(R.string.remote_check_demo_questionnaire_question_anything_happened_supplementary),
        supplementaryCondition = listOf(0),
        belongsTo = recipientId,
        id = CDMRootIdentifier(UUID.randomUUID())
    )

    // Each question comes just before a section whose refItems hold only that question's ownedId,
    // giving two sections of one question each.
    return mutableListOf(
        slider,
        CDMQuestionnaireSection(
            refItems = listOf(slider.ownedId),
            name = cdmString(R.string.remote_check_demo_questionnaire_section_sound_quality),
            belongsTo = recipientId,
            id = CDMRootIdentifier(UUID.randomUUID())
        ),
        binary,
        CDMQuestionnaireSection(
            refItems = listOf(binary.ownedId),
            name = cdmString(R.string.remote_check_demo_questionnaire_section_about_device),
            belongsTo = recipientId,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    )
}

/**
 * Set up the Remote Check Demo Mode Service.
 */
fun VirtualRemoteCheckDao.setupDemoMode(
    serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) {
    // blockingGet holds the calling thread until the service is delivered; the connection is
    // dropped right away because only the connector list is read afterwards.
    val spapiService = serviceConnector.run {
        connect()
        service.blockingGet().also {
            disconnect()
        }
    }

    // The `!!` throws if a connector has no firmware version value. If parsing returns null, the
    // default for the processor model is used, and a connector with neither is dropped. On an
    // empty result minOrNull gives null, and setup stops here.
    val minFirmwareVersion = spapiService.usableConnectors.mapNotNull {
        FirmwareVersionParts.from(it.firmwareVersion.value!!) ?: it.processorModel?.run { FirmwareVersionParts.default(this) }
    }.minOrNull() ?: return

    // Set the firmware version requirement to the lowest firmware version among the usable processors
    val requirements = remoteCareConfiguration.versionRequirements
    // Null entries are kept as they are, and an entry with no android section keeps a null
    // android. If versionRequirements is itself null, tweakedRequirements is null too.
    val tweakedRequirements = requirements?.map {
        val compatibility = it.value
        if (compatibility == null) {
            it
        } else {
            compatibility.copy(
                android = compatibility.android?.copy(
                    refMinSoundProcessorFirmwareVersion = VirtualRemoteCheckDao.encodeMinFirmwareVersion(minFirmwareVersion)
                )
            ).asCDMValue
        }
    }
    // The configuration is replaced with a copy rather than changed in place.
    remoteCareConfiguration = remoteCareConfiguration.copy(versionRequirements = tweakedRequirements)

    // The save runs asynchronously; a failure is only logged, so setup goes on to set the task
    // requests either way.
    val dataSharingConsentProvider = DataSharingConsentProvider(this)
    dataSharingConsentProvider.saveDataSharingConsent(clinic.id, DataSharingConsentState.GIVEN)
        .subscribe( { }, { SLog.e("Failed to set Data Sahring consent enabled for Demo Mode.") })

    // Four requests in this order: photos, questionnaire, audiogram, speech in noise.
    setTaskRequests(
        listOf(
            createPhotosTaskRequest(),
            createQuestionnaireTaskRequest(createQuestionnaire(createDemoQuestionnaireItems())),
            createAudiogramTaskRequest(),
            createSpeechInNoiseTaskRequest()
        )
    )
}
