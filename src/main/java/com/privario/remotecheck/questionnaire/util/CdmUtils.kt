package com.privario.remotecheck.questionnaire.util

import com.privario.cdm.CDMQuestionnaireResponse
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMSliderLabel
import com.privario.cdm.CDMString
import com.privario.cdm.CDMValue
import com.privario.cdm.value
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.questionnaire.model.SliderLabel

import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Keeps only the questionnaire responses from the check's task responses; other task response
 * types are dropped rather than failing the cast.
 */
fun RemoteCheckDao.getQuestionnaireTaskResponses(
    request: CDMQuestionnaireTaskRequest,
    response: CDMRecipientCheckResponse): Observable<CDMQuestionnaireTaskResponse> {
    return getTaskResponses(request, response)
        .filter { it is CDMQuestionnaireTaskResponse }
        .map { it as CDMQuestionnaireTaskResponse }
}

/**
 * This is a helper function used to remove boilerplate code when getting the response
 */
fun CDMQuestionnaireTaskResponse.getResponse(dao: RemoteCheckDao)
    : Maybe<CDMQuestionnaireResponse> {
    // A task response with no questionnaire reference gives an empty Maybe instead of querying the
    // dao.
    return refQuestionnaireResponse?.let {
        dao.getQuestionnaireResponse(it)
    } ?: Maybe.empty()
}

/**
 * Slider labels helper extension that provides functional expression to
 * convert a list of slider labels to a domain list of [SliderLabel].
 */
fun List<CDMValue<CDMSliderLabel>>?.toSliderLabels(): List<SliderLabel> {

    // Null wrappers or null values give null so the outer mapNotNull skips them; a missing
    // position becomes 0 and a missing label an empty CDMString.
    fun CDMValue<CDMSliderLabel>?.toSliderLabel(): SliderLabel? {
        val sliderLabel = this?.value
        return sliderLabel?.let {
            SliderLabel(
                position = sliderLabel.position ?: 0,
                text = sliderLabel.label?.value ?: CDMString()
            )
        }
    }

    // A null list and a list of only empty entries both give an empty list.
    return this?.mapNotNull { it.toSliderLabel() }.orEmpty()

}

/**
 * Both a null wrapper and a null value become an empty CDMString.
 */
fun CDMValue<CDMString>?.valueOrEmpty() = this?.value ?: CDMString()

/**
 * CDMString helper extension that provides functional expression to
 * convert a list of CdmString eliminate to nullability.
 */
fun List<CDMValue<CDMString>>?.valuesOrEmpty() = this?.map { it.value ?: CDMString() }.orEmpty()
