/*
 * Builds sample remote check data on a VirtualRemoteCheckDao: extension functions create a task
 * request of each kind and then matching responses, storing observations, questionnaire responses
 * and answers through the DAO's own save and insert methods. Each observation-based response
 * function loops over every Locus, saves one observation for each locus that its BiPair argument
 * enables, and then links that observation to the request through a clinical observation task
 * response. Questionnaire elements and questionnaires are kept in the DAO's questionnaireElements
 * list, which getQuestionnaire and answer generation search later. So createQuestionnaire must run
 * before either of those for the same questionnaire. Every record gets a fresh random UUID,
 * belongs to the DAO's recipientId, and each write is awaited before the next step.
 */
package com.privario.remotecheck.core.data

import androidx.annotation.StringRes
import com.privario.cdm.CDMAidedAudiogram
import com.privario.cdm.CDMAidedAudiogramTaskRequest
import com.privario.cdm.CDMAnswerText
import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMCIStimulationChannelMode
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMClinicalPhotograph
import com.privario.cdm.CDMClinicalPhotoset
import com.privario.cdm.CDMComplianceCheckRequest
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMDigitTripletTestTaskRequest
import com.privario.cdm.CDMElectrodeComplianceObservation
import com.privario.cdm.CDMImpedanceCheckRequest
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPhotographTaskRequest
import com.privario.cdm.CDMQuestionText
import com.privario.cdm.CDMQuestionnaire
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireResponse
import com.privario.cdm.CDMQuestionnaireSection
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSpeechReceptionThreshold
import com.privario.cdm.CDMString
import com.privario.cdm.CDMValue
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.fromDate
import com.privario.cds.ownedId
import com.privario.cds.toCdmLocus
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.ResourceCdmString
import java.util.Date
import java.util.UUID.randomUUID

/**
 * Wraps an Android string resource id so the text is resolved from resources rather than stored
 * inline.
 */
fun cdmString(@StringRes resId: Int): CDMValue<ResourceCdmString> = ResourceCdmString(resId).asCDMValue
/**
 * Builds a CDMString that fills only the en field, so any other language field is left at its
 * default.
 */
fun cdmString(enText: String): CDMValue<CDMString> = CDMString(en = enText).asCDMValue

/**
 * Only builds the request object and stores nothing; the caller decides whether and how to persist
 * it.
 */
fun VirtualRemoteCheckDao.createAudiogramTaskRequest(): CDMAidedAudiogramTaskRequest {
    return CDMAidedAudiogramTaskRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID()))
}

/**
 * For each locus whose flag is true, saves one aided audiogram for that locus and links it to
 * taskRequest. If both flags are false, nothing is written.
 */
fun VirtualRemoteCheckDao.createAudiogramTaskResponse(taskRequest: CDMAidedAudiogramTaskRequest,
                                                      createObservations: BiPair<Boolean>) {
    // The observation must be saved before insertTaskResponse runs, because the response stores
    // the observation's ownedId.
    Locus.values().forEach { locus ->
        if (createObservations[locus]) {
            val observation = saveAudiogram(locus)
            insertTaskResponse(taskRequest, observation)
        }
    }
}

fun VirtualRemoteCheckDao.createComplianceTaskRequest(): CDMComplianceCheckRequest {
    return CDMComplianceCheckRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID())
    )
}

/**
 * deviceId is read only for loci whose flag is true, so the entry for a disabled locus is never
 * used.
 */
fun VirtualRemoteCheckDao.createComplianceTaskResponse(taskRequest: CDMComplianceCheckRequest,
                                                       createObservations: BiPair<Boolean>,
                                                       deviceId: BiPair<CDMOwnedIdentifier<CDMDeviceConfiguration>>) {
    Locus.values().forEach { locus ->
        if (createObservations[locus]) {
            val observation = saveComplianceObservation(deviceId[locus])
            insertTaskResponse(taskRequest, observation)
        }
    }
}

/**
 * The stimulation mode is stored as an enum value on the request; the response functions below do
 * not read it.
 */
fun VirtualRemoteCheckDao.createImpedanceTaskRequest(mode: CDMCIStimulationChannelMode): CDMImpedanceCheckRequest {
    return CDMImpedanceCheckRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID()),
            stimulationMode = mode.asCDMEnumValue
    )
}

/**
 * Mirrors createComplianceTaskResponse, but each observation refers to a device root identifier
 * rather than a device configuration.
 */
fun VirtualRemoteCheckDao.createImpedanceTaskResponse(taskRequest: CDMImpedanceCheckRequest,
                                                      createObservations: BiPair<Boolean>,
                                                      deviceId: BiPair<CDMRootIdentifier<CDMDevice>>) {
    Locus.values().forEach { locus ->
        if (createObservations[locus]) {
            val observation = saveImpedanceObservation(deviceId[locus])
            insertTaskResponse(taskRequest, observation)
        }
    }
}

fun VirtualRemoteCheckDao.createPhotosTaskRequest(): CDMPhotographTaskRequest {
    return CDMPhotographTaskRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID())
    )
}

/**
 * A null count skips that locus entirely. A count of 0 still saves a photoset, but with an empty
 * item list; a count of 3 gives three blank photographs.
 */
fun VirtualRemoteCheckDao.createPhotosTaskResponse(taskRequest: CDMPhotographTaskRequest,
                                                   photoCount: BiPair.Nullable<Int>) {
    Locus.values().forEach { locus ->
        photoCount[locus]
                ?.let { count ->
                    val observation = savePhotoset(locus, count)
                    insertTaskResponse(taskRequest, observation)
                }
    }
}

/**
 * For example, sectionsCount 2 yields four elements in the order Question 1, Section 1, Question
 * 2, Section 2, and all four are referenced by the questionnaire.
 */
fun VirtualRemoteCheckDao.createQuestionnaire(sectionsCount: Int): CDMQuestionnaire {
    return createQuestionnaire(createQuestionnaireElements(sectionsCount))
}

/**
 * The questionnaire's refItems lists every item passed in, sections and questions alike, in the
 * given order.
 */
fun VirtualRemoteCheckDao.createQuestionnaire(items: List<CDMQuestionnaireElement>): CDMQuestionnaire {
    // Items go into questionnaireElements before the questionnaire itself, so a search in
    // insertion order meets the elements first.
    questionnaireElements.addAll(items)

    // The questionnaire is added to questionnaireElements too; this is where getQuestionnaire
    // later finds it.
    return CDMQuestionnaire(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            refItems = items.map { item -> item.ownedId })
            .also { questionnaireElements.add(it) }
}

/**
 * Each section refers only to its own question, and the question is added ahead of its section. A
 * sectionsCount of 0 or less gives an empty range and an empty list.
 */
private fun VirtualRemoteCheckDao.createQuestionnaireElements(sectionsCount: Int): List<CDMQuestionnaireElement> {
    return mutableListOf<CDMQuestionnaireElement>().apply {
        for (iSection in 1..sectionsCount) {
            val question = CDMQuestionText(
                    id = CDMRootIdentifier(randomUUID()),
                    belongsTo = recipientId,
                    questionText = cdmString("Question $iSection."))
                    .also { add(it) }

            // The section's detail text and the question text share the same 1-based number, so
            // Section 1 holds Question 1.
            CDMQuestionnaireSection(
                    id = CDMRootIdentifier(randomUUID()),
                    belongsTo = recipientId,
                    detailText = cdmString("Section $iSection"),
                    refItems = listOf(question.ownedId))
                    .also { add(it) }
        }
    }
}

/**
 * With no questionnaire, refQuestionnaire is null, and getQuestionnaire cannot resolve this
 * request afterwards.
 */
fun VirtualRemoteCheckDao.createQuestionnaireTaskRequest(questionnaire: CDMQuestionnaire? = null): CDMQuestionnaireTaskRequest {
    return CDMQuestionnaireTaskRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID()),
            refQuestionnaire = questionnaire?.ownedId
    )
}

/**
 * Writes in this order: the questionnaire response, then the task response that references it,
 * then the answers that reference the response. This way every reference points to a record that
 * is already stored.
 */
fun VirtualRemoteCheckDao.createQuestionnaireTaskResponse(taskRequest: CDMQuestionnaireTaskRequest,
                                                          questionnaire: CDMQuestionnaire,
                                                          allAnswered: Boolean) {
    // This calls the private overload below, which builds the response from the id and saves it.
    val questionnaireResponse = saveQuestionnaireResponse(questionnaire.ownedId)

    // refCheckResponse is null when the DAO has no current check response.
    insertTaskResponse(CDMQuestionnaireTaskResponse(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            refTaskRequest = taskRequest.ownedId,
            refQuestionnaireResponse = questionnaireResponse.ownedId,
            refCheckResponse = getCheckResponse()?.ownedId
    )).blockingAwait()

    // The answers are drawn only from the question texts in questionnaireElements that the given
    // questionnaire references through refItems.
    questionnaireElements
            .filter { it is CDMQuestionText && questionnaire.refItems?.any { ref -> ref == it.ownedId } == true }
            .apply {
                // With allAnswered true, each referenced question text gets one answer, in
                // questionnaireElements order; sections get none.
                if (allAnswered) {
                    forEach { question -> insertTextAnswer(question as CDMQuestionText, questionnaireResponse) }
                } else {
                    // Only the first CDMQuestionText of the questionnaire in insertion order gets
                    // an answer, so a partly answered response always has exactly one answer; this
                    // throws NoSuchElementException if the questionnaire references no question text.
                    first()
                            .let { it as CDMQuestionText }
                            .let { question -> insertTextAnswer(question, questionnaireResponse) }
                }
            }
}

fun VirtualRemoteCheckDao.createSpeechInNoiseTaskRequest(): CDMDigitTripletTestTaskRequest {
    return CDMDigitTripletTestTaskRequest(
            belongsTo = recipientId,
            id = CDMRootIdentifier(randomUUID())
    )
}

/**
 * Saves one speech reception threshold per enabled locus, in the same way as the audiogram
 * response.
 */
fun VirtualRemoteCheckDao.createSpeechInNoiseTaskResponse(taskRequest: CDMDigitTripletTestTaskRequest,
                                                          createObservations: BiPair<Boolean>) {
    Locus.values().forEach { locus ->
        if (createObservations[locus]) {
            val observation = saveSpeechReceptionThreshold(locus)
            insertTaskResponse(taskRequest, observation)
        }
    }
}

/**
 * Precondition: the request's questionnaire must have come from createQuestionnaire on this DAO.
 */
fun VirtualRemoteCheckDao.getQuestionnaire(taskRequest: CDMQuestionnaireTaskRequest): CDMQuestionnaire {
    // If no element matches, firstOrNull returns null and the cast to a non-null CDMQuestionnaire
    // throws.
    return questionnaireElements.firstOrNull { (it is CDMQuestionnaire) && (it.ownedId == taskRequest.refQuestionnaire) } as CDMQuestionnaire
}

/**
 * Links an already saved observation to its request. This differs from the DAO's one-argument
 * insertTaskResponse, which it calls to do the write.
 */
private fun VirtualRemoteCheckDao.insertTaskResponse(taskRequest: CDMRecipientTaskRequest,
                                                     observation: CDMClinicalObservation) {
    insertTaskResponse(CDMClinicalObservationTaskResponse(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            refObservation = observation.ownedId,
            refTaskRequest = taskRequest.ownedId,
            refCheckResponse = getCheckResponse()?.ownedId
    )).blockingAwait()
}

/**
 * The parameter named questionnaire is a response, and the answer refers to that response through
 * refQuestionnaireResponse. Both timestamps come from separate Date() calls, so they may differ by a few
 * milliseconds.
 */
private fun VirtualRemoteCheckDao.insertTextAnswer(question: CDMQuestionText, questionnaire: CDMQuestionnaireResponse) {
    // refQuestion and refQuestionnaireResponse tie the answer to both the question and the
    // response being filled in. No answer value is set here.
    insertQuestionnaireAnswer(CDMAnswerText(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            refQuestion = question.ownedId,
            refQuestionnaireResponse = questionnaire.ownedId,
            start = CDMDateTime.fromDate(Date()),
            end = CDMDateTime.fromDate(Date())
    )).blockingAwait()
}

/**
 * Each observation is timestamped when it is created, and it is saved and awaited before it is
 * returned. That lets callers reference it at once.
 */
private fun VirtualRemoteCheckDao.saveAudiogram(locus: Locus): CDMAidedAudiogram {
    return CDMAidedAudiogram(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            dateTime = CDMDateTime.fromDate(Date()),
            locus = locus.toCdmLocus().asCDMEnumValue)
            .also { observation -> saveObservation(observation).blockingAwait() }
}

/**
 * The identifier is typed with out, so an identifier of any CDMDeviceConfiguration subtype is
 * accepted.
 */
private fun VirtualRemoteCheckDao.saveComplianceObservation(configId: CDMOwnedIdentifier<out CDMDeviceConfiguration>): CDMElectrodeComplianceObservation {
    return CDMElectrodeComplianceObservation(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            dateTime = CDMDateTime.fromDate(Date()),
            refDeviceConfiguration = configId)
            .also { observation -> saveObservation(observation).blockingAwait() }
}

/**
 * Records only the device reference and a timestamp; no impedance values are filled in.
 */
private fun VirtualRemoteCheckDao.saveImpedanceObservation(deviceId: CDMRootIdentifier<out CDMDevice>): CDMCIImpedancesObservation {
    return CDMCIImpedancesObservation(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            dateTime = CDMDateTime.fromDate(Date()),
            refDevice = deviceId)
            .also { observation -> saveObservation(observation).blockingAwait() }
}

/**
 * Each photograph is a default-constructed CDMClinicalPhotograph, so the set holds itemsCount
 * empty entries.
 */
private fun VirtualRemoteCheckDao.savePhotoset(locus: Locus, itemsCount: Int): CDMClinicalPhotoset {
    return CDMClinicalPhotoset(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            dateTime = CDMDateTime.fromDate(Date()),
            locus = locus.toCdmLocus().asCDMEnumValue,
            items = List(itemsCount) { CDMClinicalPhotograph().asCDMValue })
            .also { observation -> saveObservation(observation).blockingAwait() }
}

/**
 * Builds the response and passes it to the saveQuestionnaireResponse overload that takes a
 * response object. Overload resolution on the argument type keeps this from calling itself.
 */
private fun VirtualRemoteCheckDao.saveQuestionnaireResponse(questionnaireId: CDMOwnedIdentifier<out CDMQuestionnaire>): CDMQuestionnaireResponse {
    return CDMQuestionnaireResponse(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            refQuestionnaire = questionnaireId)
            .also { response -> saveQuestionnaireResponse(response).blockingAwait() }
}

/**
 * Like saveAudiogram, it stores only a locus and a timestamp, with no threshold value.
 */
private fun VirtualRemoteCheckDao.saveSpeechReceptionThreshold(locus: Locus): CDMSpeechReceptionThreshold {
    return CDMSpeechReceptionThreshold(
            id = CDMRootIdentifier(randomUUID()),
            belongsTo = recipientId,
            dateTime = CDMDateTime.fromDate(Date()),
            locus = locus.toCdmLocus().asCDMEnumValue)
            .also { observation -> saveObservation(observation).blockingAwait() }
}
