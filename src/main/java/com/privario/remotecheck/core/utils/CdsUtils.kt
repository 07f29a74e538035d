/*
 * Extension helpers that read recipient check data from a CdsInstance and translate implant model
 * codes. The query helpers work in two steps: getAll fetches only the "_id" field of documents
 * whose reference field matches an owned id, then each id is loaded in full with get.
 * getTaskResponses builds on getTaskResponsesIds, and getObservationTaskResponses narrows its
 * results further. Separately, implant models map from ImplantModelVal.Enum to
 * CDMPrivarioImplantType, then to a family, which isCic3 and isCic4 test.
 */
package com.privario.remotecheck.core.utils

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMPrivarioImplantFamily
import com.privario.cdm.CDMPrivarioImplantType
import com.privario.cdm.CDMOwnedEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMQuestionnaireResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRecipientTaskResponse
import com.privario.cdm.CDMReferenceToOwnedEntity
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.CDMSemanticVersion
import com.privario.cds.CdsFilter
import com.privario.cds.CdsInstance
import com.privario.cds.CdsProperty
import com.privario.cds.CdsQueryOptions
import com.privario.cds.DocumentResolutionError
import com.privario.cds.getMegaPerson
import com.privario.cds.ownedId
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.spapi.`val`.ImplantModelVal

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Given a [CDMQuestionnaireResponse], fetch all of its [CDMAnswer]s.
 */
fun CDMQuestionnaireResponse.getAnswers(cds: CdsInstance): Single<List<CDMAnswer>> {
    // Answers are matched by their ref_QuestionnaireResponse field. An id whose get completes
    // empty is dropped rather than failing the chain, and no matches yield an empty list rather
    // than an error. Because flatMapMaybe merges, list order need not follow query order.
    // subscribeOn places the subscription on the io scheduler.
    return cds.getAll(CDMAnswer.SCHEMA,
            CdsQueryOptions(
                    specificFields = listOf(CdsProperty("_id")),
                    filter = CdsFilter.EqualTo("ref_QuestionnaireResponse", ownedId.value.rawString))
    )
            .map { CDMOwnedIdentifier<CDMOwnedEntity>(CDMReferenceToOwnedEntity(it["_id"] as String)) }
            .flatMapMaybe { cds.get(it, CDMAnswer.SCHEMA) }
            .toList()
            .subscribeOn(Schedulers.io())
}

/**
 * The when is exhaustive over the enum, so adding an implant type will not compile until it is
 * given a family here. For example, CI422 maps to FREEDOM_SERIES and ABI541 to CI500_SERIES.
 */
val CDMPrivarioImplantType.implantFamily: CDMPrivarioImplantFamily
    get() = when (this) {
        CDMPrivarioImplantType.NUCLEUS22_M -> CDMPrivarioImplantFamily.N22_SERIES

        CDMPrivarioImplantType.NUCLEUS24,
        CDMPrivarioImplantType.NUCLEUS24K,
        CDMPrivarioImplantType.NUCLEUS24_CONTOUR,
        CDMPrivarioImplantType.NUCLEUS24_CONTOUR_ADVANCE,
        CDMPrivarioImplantType.NUCLEUS24AB_I,
        CDMPrivarioImplantType.NUCLEUS24_DOUBLE_ARRAY,
        CDMPrivarioImplantType.NUCLEUS24M_HYBRID -> CDMPrivarioImplantFamily.N24_SERIES

        CDMPrivarioImplantType.FREEDOM_STRAIGHT,
        CDMPrivarioImplantType.FREEDOM_CONTOUR,
        CDMPrivarioImplantType.FREEDOM_CONTOUR_ADVANCE,
        CDMPrivarioImplantType.FREEDOM_HYBRID_S8,
        CDMPrivarioImplantType.FREEDOM_HYBRID_S12,
        CDMPrivarioImplantType.FREEDOM_HYBRID_L24,
        CDMPrivarioImplantType.CI422 -> CDMPrivarioImplantFamily.FREEDOM_SERIES

        CDMPrivarioImplantType.CI512,
        CDMPrivarioImplantType.CI513,
        CDMPrivarioImplantType.ABI541,
        CDMPrivarioImplantType.CI551,
        CDMPrivarioImplantType.CI522,
        CDMPrivarioImplantType.CI532 -> CDMPrivarioImplantFamily.CI500_SERIES

        CDMPrivarioImplantType.CI612,
        CDMPrivarioImplantType.ABI641,
        CDMPrivarioImplantType.CI622,
        CDMPrivarioImplantType.CI624,
        CDMPrivarioImplantType.CI632,
        CDMPrivarioImplantType.CI622_D,
        CDMPrivarioImplantType.CI624_D,
        CDMPrivarioImplantType.CI632_D -> CDMPrivarioImplantFamily.CI600_SERIES

        CDMPrivarioImplantType.CI1012,
        CDMPrivarioImplantType.CI1022,
        CDMPrivarioImplantType.CI1032,
        CDMPrivarioImplantType.CI1024,
        CDMPrivarioImplantType.CI1022_D,
        CDMPrivarioImplantType.CI1032_D,
        CDMPrivarioImplantType.CI1024_D -> CDMPrivarioImplantFamily.CI1000_SERIES

        // UNRECOGNISED keeps its own family, which neither isCic3 nor isCic4 accepts.
        CDMPrivarioImplantType.UNRECOGNISED -> CDMPrivarioImplantFamily.UNRECOGNISED
    }

/**
 * Get the [T] responses for a given [CDMRecipientTaskRequest] which are [CDMClinicalObservationTaskResponse]s
 */
fun <T : CDMRecipientTaskResponse> CdsInstance.getObservationTaskResponses(
        request: CDMRecipientTaskRequest,
        response: CDMRecipientCheckResponse,
        schema: CDMSchemaFor<out T>): Observable<CDMClinicalObservationTaskResponse> {
    // toNullable on an empty Option gives null, which fails the is-check. So missing documents are
    // dropped, as are responses of other subtypes, and the cast in map cannot fail.
    return getTaskResponses(request, response, schema)
            .filter { it.toNullable() is CDMClinicalObservationTaskResponse }
            .map { it.toNullable() as CDMClinicalObservationTaskResponse }
}

/**
 * Given a check request ID, search this [CdsInstance]'s mega person for a check request of that id
 * Emit an error when this request was not found
 */
fun CdsInstance.getRequest(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<CDMRecipientCheckRequest> =
        getMegaPerson().flatMap { megaPerson ->
            Observable
                    .fromIterable(megaPerson.allIds)
                    .flatMapMaybe { id -> get(CDMOwnedIdentifier(id, checkId), CDMRecipientCheckRequest.SCHEMA) }
                    .firstElement()
        }.switchIfEmpty(Maybe.error {
            // An error results both when no id yields a request and when getMegaPerson itself
            // completes empty. firstElement keeps whichever lookup emits first, since flatMapMaybe
            // may run lookups concurrently.
            DocumentResolutionError(checkId, CDMRecipientCheckRequest.SCHEMA.`class`)
        })

/**
 * Get all of the [T]s which have a reference back to [request]
 */
fun <T : CDMRecipientTaskResponse> CdsInstance.getTaskResponses(
        request: CDMRecipientTaskRequest,
        response: CDMRecipientCheckResponse,
        schema: CDMSchemaFor<out T>): Observable<Option<T>> {
    // toOptionalSingle turns each get into a Single of Option, so a missing document becomes an
    // empty Option. The stream then carries one element per matching id, though merge order may
    // differ from query order.
    return getTaskResponsesIds(request, response, schema).flatMapSingle { get(it, schema).toOptionalSingle() }
}

/**
 * Get the [CDMOwnedIdentifier] of all of the [T]s which have a reference back to [request]
 */
private fun <T : CDMRecipientTaskResponse> CdsInstance.getTaskResponsesIds(
        request: CDMRecipientTaskRequest,
        response: CDMRecipientCheckResponse,
        schema: CDMSchemaFor<out T>): Observable<CDMOwnedIdentifier<CDMOwnedEntity>> {
    // Both references must match, so only task responses for this request within this specific
    // check response are returned. Only "_id" is fetched here, and full documents are loaded later
    // by the caller.
    return getAll(schema, CdsQueryOptions(specificFields = listOf(CdsProperty("_id")),
            filter = CdsFilter.And(
                    CdsFilter.EqualTo("ref_TaskRequest", request.ownedId.value.rawString),
                    CdsFilter.EqualTo("ref_CheckResponse", response.ownedId.value.rawString))))
            .map { CDMOwnedIdentifier<CDMOwnedEntity>(CDMReferenceToOwnedEntity(it["_id"] as String)) }
}

/**
 * Only types in N24_SERIES qualify. N22_SERIES, CI1000_SERIES and UNRECOGNISED types are neither
 * Cic3 nor Cic4.
 */
val CDMPrivarioImplantType.isCic3: Boolean
    get() = this.implantFamily == CDMPrivarioImplantFamily.N24_SERIES

/**
 * For example, CI422 lies in FREEDOM_SERIES and so is Cic4, while CI1012 lies in CI1000_SERIES and
 * is not.
 */
val CDMPrivarioImplantType.isCic4: Boolean
    get() = this.implantFamily in listOf(CDMPrivarioImplantFamily.CI600_SERIES, CDMPrivarioImplantFamily.CI500_SERIES, CDMPrivarioImplantFamily.FREEDOM_SERIES)

fun CDMSemanticVersion.Companion.parse(value: String): CDMSemanticVersion? {
    val split = value.split(".")
    if (split.size != 3) return null

    // map is inline, so this return leaves parse itself with null at the first part that is not an
    // integer.
    val parts = split.map { it.toIntOrNull() ?: return null }
    return CDMSemanticVersion(parts[0], parts[1], parts[2])
}

/**
 * The when is exhaustive, so every new ImplantModelVal.Enum constant must be placed here before
 * the code compiles. The mapping is one-to-one except for the branch that returns UNRECOGNISED.
 */
fun ImplantModelVal.Enum.toCdmImplantType(): CDMPrivarioImplantType =
    when (this) {
        ImplantModelVal.Enum.NUCLEUS_24 -> CDMPrivarioImplantType.NUCLEUS24
        ImplantModelVal.Enum.NUCLEUS_24K -> CDMPrivarioImplantType.NUCLEUS24K
        ImplantModelVal.Enum.NUCLEUS_24_ABI -> CDMPrivarioImplantType.NUCLEUS24AB_I
        ImplantModelVal.Enum.NUCLEUS_24_CONTOUR -> CDMPrivarioImplantType.NUCLEUS24_CONTOUR
        ImplantModelVal.Enum.NUCLEUS_24_DOUBLE_ARRAY -> CDMPrivarioImplantType.NUCLEUS24_DOUBLE_ARRAY
        ImplantModelVal.Enum.NUCLEUS_24_CONTOUR_ADVANCE -> CDMPrivarioImplantType.NUCLEUS24_CONTOUR_ADVANCE
        ImplantModelVal.Enum.NUCLEUS_22_M -> CDMPrivarioImplantType.NUCLEUS22_M
        ImplantModelVal.Enum.NUCLEUS_24_M_HYBRID -> CDMPrivarioImplantType.NUCLEUS24M_HYBRID
        ImplantModelVal.Enum.FREEDOM_CONTOUR -> CDMPrivarioImplantType.FREEDOM_CONTOUR
        ImplantModelVal.Enum.FREEDOM_CONTOUR_ADVANCE -> CDMPrivarioImplantType.FREEDOM_CONTOUR_ADVANCE
        ImplantModelVal.Enum.FREEDOM_HYBRID_L24 -> CDMPrivarioImplantType.FREEDOM_HYBRID_L24
        ImplantModelVal.Enum.FREEDOM_HYBRID_S8 -> CDMPrivarioImplantType.FREEDOM_HYBRID_S8
        ImplantModelVal.Enum.FREEDOM_HYBRID_S12 -> CDMPrivarioImplantType.FREEDOM_HYBRID_S12
        ImplantModelVal.Enum.FREEDOM_STRAIGHT -> CDMPrivarioImplantType.FREEDOM_STRAIGHT
        ImplantModelVal.Enum.CI422 -> CDMPrivarioImplantType.CI422
        ImplantModelVal.Enum.CI512 -> CDMPrivarioImplantType.CI512
        ImplantModelVal.Enum.CI513 -> CDMPrivarioImplantType.CI513
        ImplantModelVal.Enum.CI522 -> CDMPrivarioImplantType.CI522
        ImplantModelVal.Enum.CI532 -> CDMPrivarioImplantType.CI532
        ImplantModelVal.Enum.CI551 -> CDMPrivarioImplantType.CI551
        ImplantModelVal.Enum.CI612 -> CDMPrivarioImplantType.CI612
        ImplantModelVal.Enum.CI622 -> CDMPrivarioImplantType.CI622
        ImplantModelVal.Enum.CI622D -> CDMPrivarioImplantType.CI622_D
        ImplantModelVal.Enum.CI624 -> CDMPrivarioImplantType.CI624
        ImplantModelVal.Enum.CI624D -> CDMPrivarioImplantType.CI624_D
        ImplantModelVal.Enum.CI632 -> CDMPrivarioImplantType.CI632
        ImplantModelVal.Enum.CI632D -> CDMPrivarioImplantType.CI632_D
        ImplantModelVal.Enum.ABI541 -> CDMPrivarioImplantType.ABI541
        ImplantModelVal.Enum.ABI641 -> CDMPrivarioImplantType.ABI641
        ImplantModelVal.Enum.CI1012 -> CDMPrivarioImplantType.CI1012
        ImplantModelVal.Enum.CI1022 -> CDMPrivarioImplantType.CI1022
        ImplantModelVal.Enum.CI1022D -> CDMPrivarioImplantType.CI1022_D
        ImplantModelVal.Enum.CI1024 -> CDMPrivarioImplantType.CI1024
        ImplantModelVal.Enum.CI1024D -> CDMPrivarioImplantType.CI1024_D
        ImplantModelVal.Enum.CI1032 -> CDMPrivarioImplantType.CI1032
        ImplantModelVal.Enum.CI1032D -> CDMPrivarioImplantType.CI1032_D
        // These three inputs have no matching CDMPrivarioImplantType and fall into UNRECOGNISED.
        // Their family is then UNRECOGNISED, and both isCic3 and isCic4 are false.
        ImplantModelVal.Enum.UNSUPPORTED_VALUE,
        ImplantModelVal.Enum.CI1032P,
        ImplantModelVal.Enum.ABI1041 -> CDMPrivarioImplantType.UNRECOGNISED
    }
