/*
 * Extension helpers over the CDS store and CDM entities. They cover owner filtering and deriving a
 * device identifier from a device number. They read recipient check requests with their states,
 * responses and tasks, and they look up data-sharing consent. They also run the minor-account age
 * check, test programme enrolment and map device-side enums to CDM enums. Lookups return Rx Maybe
 * or Single streams built on CdsInstance get and getAll. Several share a CompositeException, so a
 * failed lookup drops one item while the final Single still fails through checkErrors.
 */
package com.privario.cds

import kotlin.math.ceil
import kotlin.math.floor
import android.annotation.SuppressLint
import com.privario.cdm.CDMAccountSettings
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMCountrySettings
import com.privario.cdm.CDMDate
import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateInfo
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMElectrodeFlaggingStatusType
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMLocus
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMOutputState
import com.privario.cdm.CDMOwnedEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMParticipantRelationshipRole
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonPrivarioProgramRelationship
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.CDMProgramIcon
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSchema
import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.value
import com.privario.cdm.RecognisedEnum
import com.privario.common.util.SLog
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.SerialNumber
import com.privario.sabretooth.util.getDataSharingConsent
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateStatusVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observables.GroupedObservable
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID

object CdsUtils {
  // Check digit over the last six digits, weighted alternately 3 and 1 from the least significant digit
  fun calculateChecksum(serialNumber: Long): Short {
    // Example for 123456: 6*3 + 5 + 4*3 + 3 + 2*3 + 1 = 45.
    val weightedSum = floor((serialNumber % 100).toDouble() / 10) +
        3 * ((serialNumber % 10).toDouble()) +
        3 * floor((serialNumber % 1000).toDouble() / 100) +
        floor((serialNumber % 10000).toDouble() / 1000) +
        3 * floor((serialNumber % 100000).toDouble() / 10000) +
        floor((serialNumber % 1000000).toDouble() / 100000)
    // This is the gap up to the next multiple of ten: a sum of 45 gives 50 - 45 = 5, and a sum of
    // 40 gives 0.
    return (ceil(weightedSum / 10) * 10 - weightedSum).toInt().toShort()
  }
}

fun Observable<Map<String, Any?>>.filterByOwner(ownerIds: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>>):
        Observable<Map<String, Any?>> {
    // Each raw document must carry a string belongsTo; a missing or non-string value makes the
    // cast throw and fails the stream.
    return filter { CDMRootIdentifier<CDMIdentifiableEntity>(it["belongsTo"] as String) in ownerIds }
}

fun <T : CDMOwnedEntity> Observable<T>.filterEntitiesByOwner(
        owner: CDMRootIdentifier<out CDMIdentifiableEntity>,
        ownerAliases: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>> = emptyList()
): Observable<T> {
    // With the default empty alias list, only the exact owner matches.
    return filter { it.belongsTo == owner || it.belongsTo in ownerAliases }
}

val DeviceNumberVal.cdmIdentifier: CDMRootIdentifier<CDMDevice>
    get() {
        // Each of the five fields is required, and the first missing one throws
        // IllegalStateException before any checksum test.
        val companyId = companyIdentifier?.get()?.toShort()
                ?: throw IllegalStateException("Bad device number: no companyIdentifier")
        val productType = productType?.get()?.toShort()
                ?: throw IllegalStateException("Bad device number: no productType")
        val productModel = productModel?.get()?.toInt()
                ?: throw IllegalStateException("Bad device number: no productModel")
        val serialNumber = serialNumber?.get()?.toInt()
                ?: throw IllegalStateException("Bad device number: no serialNumber")
        val checksumDigit = checksumDigit?.get()?.toShort()
                ?: throw IllegalStateException("Bad device number: no checksumDigit")

        // A mismatch with the stored check digit is logged as an issue and then thrown.
        val calculatedChecksum = SerialNumber.checksum(serialNumber)
        if (calculatedChecksum.toShort() != checksumDigit) {
            val message = "Wrong checksum. checksumDigit: $checksumDigit, calculatedChecksum: $calculatedChecksum"
            SLog.issue("DeviceNumber.cdmIdentifier", "checksum", message)
            throw IllegalStateException(message)
        }

        // Packs 16 bytes. The serial takes four bytes, big-endian, so 0x01020304 becomes 01 02 03
        // 04. The model's low 16 bits follow, then a fixed 0x80 byte, the product type, a fixed
        // 0x83 byte, the company id, five zero bytes and the checksum. toByte keeps only the low
        // eight bits of each value.
        val bytes = ByteBuffer.wrap(byteArrayOf(
                /*Device Instance 4x8 bits*/
                (serialNumber and -0x1000000 shr 24).toByte(),
                (serialNumber and 0xFF0000 shr 16).toByte(),
                (serialNumber and 0xFF00 shr 8).toByte(),
                (serialNumber and 0xFF).toByte(),
                /*Marketing Name*/
                (productModel and 0xFF00 shr 8).toByte(),
                (productModel and 0xFF).toByte(),
                /*Device Domain*/
                0x80.toByte(),
                /*Device Type*/
                productType.toByte(),
                /*Spec Version*/
                0x83.toByte(),
                companyId.toByte(),
                /*Reserved*/
                0, 0, 0, 0, 0,
                /*Revision*/
                calculatedChecksum.toByte()
        ))

        // ByteBuffer reads big-endian by default: bytes 0-7 form the most significant half of the
        // UUID and bytes 8-15 the least significant half.
        return CDMRootIdentifier(UUID(bytes.getLong(0), bytes.getLong(8)))
    }

/**
 * Gathers the check requests owned by every id in allIds and pairs each with its workflow state.
 * With filterCurrent, DONE and CANCELLED requests are dropped.
 */
fun MegaPerson.getCheckRequests(cds: CdsInstance, filterCurrent: Boolean): Single<List<CDMRecipientCheckRequest>> {
    val calendar = Calendar.getInstance()
    // Collects failed state lookups, so one unresolvable request is skipped instead of ending the
    // whole list.
    val exception = CompositeException()
    val checks = Observable.fromIterable(allIds)
            .flatMap { personId ->
                cds.getCurrentRequests(personId)
                        .flatMapMaybe { request ->
                            val maybe = request.getState(cds).map { it.state.value }
                            if (filterCurrent) {
                                maybe.filter {
                                    it != CDMRecipientCheckWorkflowState.DONE &&
                                            it != CDMRecipientCheckWorkflowState.CANCELLED
                                }
                            } else {
                                maybe
                            }.map {
                                request to it
                            }.emptyOnError(exception)
                        }
            }
            .sorted { (a, aState), (b, bState) ->
                if (aState != bState && (aState == CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT ||
                                bState == CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT)) {
                    // Pending-acknowledgement requests sort ahead of any other state. When both
                    // are pending or neither is, order falls back to scheduled start. sorted waits
                    // for every request before emitting.
                    when {
                        bState == CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT -> 1
                        else -> -1
                    }
                } else a.scheduledStart.toDateInfo(calendar) compareTo b.scheduledStart.toDateInfo(calendar)
            }
            .map { it.first }
            .toList()

    // Any recorded lookup failure turns the finished, sorted list into a CompositeException error.
    return checks.checkErrors(exception)
}

/**
 * Scans every check request and keeps those owned by the given person.
 */
private fun CdsInstance.getCurrentRequests(personId: CDMRootIdentifier<out CDMPerson>): Observable<CDMRecipientCheckRequest> {
    return getAll(CDMRecipientCheckRequest.SCHEMA)
            .filter { it.belongsTo == personId }
}

/**
 * Same as getCheckRequests with finished and cancelled requests removed.
 */
fun MegaPerson.getCurrentRequests(cds: CdsInstance): Single<List<CDMRecipientCheckRequest>> {
    return getCheckRequests(cds, true)
}

val Cds.dataChanged: Observable<Unit>
    get() {
        // switchMap drops the previous instance's replication stream whenever the store state
        // changes.
        return stateObservable.switchMap { option ->
            var cds = option.toNullable()
            when (cds) {
                // With no instance, a single Unit is emitted. With one, Unit is emitted at once
                // and then once per lastReplication item.
                null -> Observable.just(Unit)
                else -> cds.lastReplication.map { Unit }.startWith(Unit)
            }
        }
    }

/**
 * Expects relationships that all point at one organisation and resolves the first entry's target.
 * An empty list would throw, but groupBy groups always hold at least one element.
 */
private fun CdsInstance.getDataSharingConsent(clinicRelationships: List<CDMPersonOrganisationRelationship>): Maybe<DataSharingConsentInformation> {
    return get(clinicRelationships.first().refTarget, CDMOrganisation.SCHEMA)
            .flatMap { clinic ->
                val dataSharingConsent = clinicRelationships.getDataSharingConsent(
                        clinic = clinic,
                        auditData = auditData()
                )

                // Completes empty when no consent can be derived for this clinic.
                dataSharingConsent?.let { Maybe.just(it) } ?: Maybe.empty()
            }
}

/**
 * Groups the person's relationships by organisation and resolves consent once per organisation. On
 * success, toList().toMaybe() yields a list that may be empty, never an empty Maybe.
 */
fun CdsInstance.getDataSharingStatus(): Maybe<List<DataSharingConsentInformation>> {
    return this.getPersonOrganisationRelationships()
            .groupBy { it.refTarget }
            .flatMapMaybe { clinicRelationships: GroupedObservable<CDMRootIdentifier<out CDMOrganisation>,
                    CDMPersonOrganisationRelationship> ->
                clinicRelationships.toList().flatMapMaybe { this.getDataSharingConsent(it) }
            }
            .toList()
            .toMaybe()
}

/**
 * Prefers lastModified and falls back to originator; null when neither exists or its dateTime is
 * absent.
 */
fun CDMIdentifiableEntity.getLastSaved(calendar: Calendar): CDMDateInfo? = (lastModified ?: originator)
        ?.let { it.value }?.dateTime?.toDateInfo(calendar)

val <T: CDMOwnedEntity> T.ownedId: CDMOwnedIdentifier<T>
    get() = @Suppress("UNCHECKED_CAST") CDMOwnedIdentifier<T>(belongsTo, id as CDMRootIdentifier<T>)

fun CdsInstance.getPersonOrganisationRelationships(): Observable<CDMPersonOrganisationRelationship> {
    // Empty when there is no mega person; otherwise gives every relationship whose source is the
    // person's root id.
    return getMegaPerson().flatMapObservable { megaPerson ->
        getAll(CDMPersonOrganisationRelationship.SCHEMA)
                .filter { it.refSource == megaPerson.rootId }
    }
}

fun CdsInstance.getPersonOrganisationRelationships(clinicId: CDMRootIdentifier<out CDMOrganisation>): Observable<CDMPersonOrganisationRelationship> {
    // Same scan, further limited to relationships targeting clinicId.
    return getMegaPerson().flatMapObservable { megaPerson ->
        getAll(CDMPersonOrganisationRelationship.SCHEMA)
                .filter { it.refSource == megaPerson.rootId && it.refTarget == clinicId }
    }
}

fun CDMRecipientCheckRequest.getResponse(cds: CdsInstance): Maybe<CDMRecipientCheckResponse> {
    return getState(cds).flatMap { state ->
        state.refResponse?.let {cds.getOrError(it, CDMRecipientCheckResponse.SCHEMA)} ?: Maybe.empty()
    }
}

fun CDMRecipientCheckRequest.getState(cds: CdsInstance): Maybe<CDMRecipientCheckState> {
    // Unlike a plain get, a missing state document becomes a DocumentResolutionError rather than
    // an empty result.
    return cds.getOrError(refState, CDMRecipientCheckState.SCHEMA)
}

fun CDMRecipientCheckRequest.getTasks(cds: CdsInstance): Single<List<CDMRecipientTaskRequest>> {
    // With no reference list, an empty list is returned.
    refRequestedTasks?.let { taskIds ->
        val exception = CompositeException()
        return Observable.fromIterable(taskIds)
                .flatMapMaybe { ref ->
                    cds.get(ref, CDMRecipientTaskRequest.SCHEMA)
                            .doOnComplete { exception.add(DocumentResolutionError(ref, CDMRecipientTaskRequest.SCHEMA.`class`)) }
                }
                .toList()
                .checkErrors(exception)
    }

    return Single.just(emptyList())
}

/**
 * Empty when the mega person or their person document cannot be found; otherwise gives the result
 * of the age check.
 */
fun CdsInstance.isAccountMinor(frameworkDependency: FrameworkDependency): Maybe<Boolean> {
    return getMegaPerson()
            .flatMap { megaPerson -> get(megaPerson.rootId, CDMPerson.SCHEMA) }
            .flatMap { it.isAccountMinor(this, frameworkDependency).toMaybe() }
}

private fun CDMPerson.isAccountMinor(cdsInstance: CdsInstance, frameworkDependency: FrameworkDependency): Single<Boolean> {
    // A person without a date of birth counts as a minor.
    val dateBirth = dateBirth ?: return Single.just(true)

    // The threshold chain reads account settings and then the jurisdiction country's settings.
    // Missing settings or a missing country end as Option.Empty, which falls back to
    // FALLBACK_AGE_THRESHOLD.
    return cdsInstance.resolveOwnedEntity(id, CDMStaticIdentifiers.Singletons.ACCOUNT_SETTINGS, CDMAccountSettings.SCHEMA)
            .flatMap { accountSettings ->
                accountSettings.refJurisdictionCountry
                        ?.let { country ->
                            cdsInstance.resolveOwnedEntity(country, CDMStaticIdentifiers.Singletons.GENERAL_COUNTRY_SETTINGS, CDMCountrySettings.SCHEMA)
                                    .map { it.genericConsentAgeThreshold.toOption() }
                        }
                        ?: Maybe.just(Option.Empty)
            }
            .toSingle(Option.Empty)
            .map { ageThreshold: Option<Int> ->
                val minimumAge = ageThreshold.toNullable() ?: run {
                    SLog.d("Didn't find AgeThreshold setting")
                    SLog.issue(MINOR_ACCOUNT_CHECK_CATEGORY, "Didn't find AgeThreshold setting",
                            "Pessimistically assuming $FALLBACK_AGE_THRESHOLD to be the AgeThreshold")
                    FALLBACK_AGE_THRESHOLD
                }

                // An absent or unparseable birth date also counts as a minor.
                val date = try {
                    dateBirth.toDate() ?: run {
                        SLog.d("Failed to parse date of birth")
                        return@map true
                    }
                } catch (e: Exception) {
                    SLog.issue(MINOR_ACCOUNT_CHECK_CATEGORY, "Date of birth", "Invalid format of person's date of birth", e)
                    return@map true
                }

                // Adds the threshold in whole years: someone born on 15 June of year Y with a
                // threshold of 18 reaches it on 15 June of year Y+18. Calendar is lenient by
                // default, so a 29 February birth rolls to 1 March in a non-leap target year.
                val cal = Calendar.getInstance().apply { time = date }
                val adultAge = cal.get(Calendar.YEAR) + minimumAge
                cal.set(Calendar.YEAR, adultAge)

                SLog.d("adultAge = %s; dateBirth = %s; ageThreshold = %s", adultAge, dateBirth.value, minimumAge)

                // The comparison is strict, so from the exact threshold instant onwards the
                // account is no longer a minor.
                return@map cal.time > frameworkDependency.date
            }
}

fun CdsInstance.isRecipientEnrolledToProgram(programIdentifier: CDMRootIdentifier<out CDMPrivarioProgram>): Single<Boolean> {
    // False when the mega person or the relationship document is missing. True only when at least
    // one role's value is a participant role.
    return getMegaPerson()
            .flatMap { megaPerson ->
                get(CdsIdentifier(CDMRelationshipIdentifier(megaPerson.rootId, programIdentifier)), CDMPersonPrivarioProgramRelationship.SCHEMA)
                        .map { personPrivarioProgramRelationship ->
                            val relationshipRoles = personPrivarioProgramRelationship.relationshipRoles
                            when {
                                relationshipRoles is Collection<*> && relationshipRoles.isEmpty() -> false

                                else -> relationshipRoles.any { structure ->
                                    structure.value is CDMParticipantRelationshipRole
                                }
                            }
                        }
            }
            .toSingle(false)
}

fun CdsInstance.isRecipientEnrolledToRemoteCare() =
        isRecipientEnrolledToProgram(CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE)

fun CdsInstance.localIds(): Set<CDMRootIdentifier<CDMPerson>> {
    // Holds up to three ids, with the username person id included only for recipients; nulls are
    // removed and duplicates merge in the set.
    return listOf(
            context.usernamePersonId.takeIf { context.isRecipient },
            context.hashedRecipientUserNameId.hashed,
            context.hashedRecipientId.hashed
    ).filterNotNull().toSet()
}

fun <D : CDMOwnedEntity> CdsInstance.resolveOwnedEntity(
        ownerId: CDMRootIdentifier<out CDMIdentifiableEntity>,
        destinationId: CDMRootIdentifier<out D>,
        schema: CDMSchemaFor<out D>
): Maybe<D> {
    // The entity is stored under an owner-scoped identifier that combines the owner and
    // destination ids.
    return get(CdsIdentifier(CDMOwnedIdentifier(ownerId, destinationId)), schema)
}

/**
 *  Sorts entities by their last saved time; entities without one come first.
 */
fun <T : CDMIdentifiableEntity> Observable<T>.sortByLastModified(calendar: Calendar): Observable<T> {
    return sorted { a, b ->
        val aLastSaved = a.getLastSaved(calendar)?.date?.time ?: 0L
        val bLastSaved = b.getLastSaved(calendar)?.date?.time ?: 0L

        aLastSaved compareTo bLastSaved
    }
}

fun CDMDocumentState.suffix(): String = when(this) {
    CDMDocumentState.REQUESTED -> ".requested"
    CDMDocumentState.TRANSIENT -> ".transient"
}

/**
 * The when has no else, so it must cover every IconVal constant.
 */
fun IconVal.Enum.toCDMProgramIcon(): CDMProgramIcon = when (value().get()) {
    IconVal.Enum.ICON_1 -> CDMProgramIcon.ICON1
    IconVal.Enum.ICON_2 -> CDMProgramIcon.ICON2
    IconVal.Enum.ICON_3 -> CDMProgramIcon.ICON3
    IconVal.Enum.ICON_4 -> CDMProgramIcon.ICON4
    IconVal.Enum.ONE_ON_ONE -> CDMProgramIcon.ONE_ON_ONE
    IconVal.Enum.CAFE -> CDMProgramIcon.CAFE
    IconVal.Enum.CAR -> CDMProgramIcon.CAR
    IconVal.Enum.DISTANCE -> CDMProgramIcon.DISTANCE
    IconVal.Enum.GROUP -> CDMProgramIcon.GROUP
    IconVal.Enum.HOME -> CDMProgramIcon.HOME
    IconVal.Enum.MUSIC -> CDMProgramIcon.MUSIC
    IconVal.Enum.OUTDOOR -> CDMProgramIcon.OUTDOOR
    IconVal.Enum.SCHOOL -> CDMProgramIcon.SCHOOL
    IconVal.Enum.TV -> CDMProgramIcon.TV
    IconVal.Enum.WORK -> CDMProgramIcon.WORK
    IconVal.Enum.SHOPPING -> CDMProgramIcon.SHOPPING
    IconVal.Enum.AUTO -> CDMProgramIcon.AUTO
}

/**
 * Any status outside the three listed maps to null rather than failing.
 */
fun ElectrodeFlaggingStateStatusVal.toCdmFlaggingStatus(): CDMElectrodeFlaggingStatusType? = when (get()) {
    ElectrodeFlaggingStateStatusVal.Enum.UNFLAGGED -> CDMElectrodeFlaggingStatusType.UNFLAGGED
    ElectrodeFlaggingStateStatusVal.Enum.MANUALLY_FLAGGED -> CDMElectrodeFlaggingStatusType.MANUALLY_FLAGGED
    ElectrodeFlaggingStateStatusVal.Enum.AUTOMATICALLY_FLAGGED -> CDMElectrodeFlaggingStatusType.AUTOMATICALLY_FLAGGED
    else -> null
}

fun LocusVal.Enum.toCdmLocus(): CDMLocus = when (this) {
    LocusVal.Enum.LEFT -> CDMLocus.LEFT_EAR
    LocusVal.Enum.RIGHT -> CDMLocus.RIGHT_EAR
}


fun Locus.toCdmLocus(): CDMLocus = when (this) {
    Locus.LEFT -> CDMLocus.LEFT_EAR
    Locus.RIGHT -> CDMLocus.RIGHT_EAR
}


/**
 * Each flag adds one state in a fixed order: both set gives C_I then AC_O, and neither gives an
 * empty list.
 */
fun ProgramDesiredOutputStateVal.toCdmOutputState(): List<CDMOutputState> {
    return mutableListOf<CDMOutputState>().apply {
        if (isCi) add(CDMOutputState.C_I)
        if (isAco) add(CDMOutputState.AC_O)
    }
}

/**
 * Null when the value is null. A malformed string throws ParseException. Lenient parsing lets
 * out-of-range parts roll over instead of failing.
 */
@Throws(ParseException::class)
fun CDMDate.toDate(): Date? = value?.let { locationDateFormat.parse(it) }

/**
 * A single shared formatter that parses in the device's default time zone.
 */
@SuppressLint("SimpleDateFormat")
private val locationDateFormat = SimpleDateFormat("yyyy-MM-dd")

fun CDMDateTime.toDateInfo(calendar: Calendar): CDMDateInfo = CDMDateConverter.toDateInfo(rawString, calendar)

/**
 *  To print a CDSS' [CDMSchema] in a compact unique way that identifies exactly the schema version.
 */
fun CDMSchema.toFormattedString(): String = schema + "." + `class` + "." + version

/**
 * Age used by the minor check when no threshold setting is found.
 */
private const val FALLBACK_AGE_THRESHOLD = 21

private const val MINOR_ACCOUNT_CHECK_CATEGORY = "CDM Minor account check"

inline fun <reified T: Enum<T>> T.asRecognised() = RecognisedEnum(this)
