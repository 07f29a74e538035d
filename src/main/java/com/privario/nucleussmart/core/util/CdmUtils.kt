/*
 * Builds and checks the link between a user's Atlas account domain and the hearing devices paired
 * over SPAPI. The public checkAccountUplift reads the user domain and user details from Atlas,
 * caches their JSON in AtlasAccountDao, stores merged UserAccountInformation, points CDS at the
 * first paired device's recipient and, on first acquisition, inserts the domain into CDS. It then
 * compares each paired device's recipient with the stored relationships and reports NotRequired,
 * Required (with the unmatched devices) or Failed. Other helpers turn device data into CDM device
 * roles and serve cached Atlas responses, fetching them when the cache is empty.
 */
package com.privario.nucleussmart.core.util

import com.google.gson.GsonBuilder
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.AtlasException
import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasPersonWithAliases_1_0
import com.privario.atlas.model.AtlasUserDetails_1_2
import com.privario.atlas.model.DeviceAndRelationshipRole
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMConfiguredForRelationshipRole
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMImplantID
import com.privario.cdm.CDMImplantedDeviceRelationshipRole
import com.privario.cdm.CDMLocus
import com.privario.cdm.CDMPersonDeviceRelationship
import com.privario.cdm.CDMPersonPersonRelationship
import com.privario.cdm.CDMPrivarioImplant
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSerialNumber
import com.privario.cdm.CDMSoundProcessor
import com.privario.cdm.JsonExtensions
import com.privario.cdm.asCDMValue
import com.privario.cdm.value
import com.privario.cds.Cds
import com.privario.cds.CdsInstance
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.cds.toCdmLocus
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.getId
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.createSingleOnIo
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.ImplantResistorId3Val
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Returns the side from the first implanted-device role whose locus is set and not UNSPECIFIED;
 * LEFT_EAR maps to LEFT and any other specified locus to RIGHT, and null means no role qualifies.
 */
fun CDMPersonDeviceRelationship.getLocus(): Locus? {
    relationshipRoles.forEach { role ->
        val roleValue = role.value
        if (roleValue is CDMImplantedDeviceRelationshipRole) {
            val locus = roleValue.locus?.value
            if (locus != null && locus != CDMLocus.UNSPECIFIED) {
                return if (locus == CDMLocus.LEFT_EAR) Locus.LEFT else Locus.RIGHT
            }
        }
    }
    return null
}

// A missing id is formatted as zero
fun ImplantResistorId3Val.toCdmString(): String? = when (type?.get()) {
    // Null is kept for an absent or unrecognised type, which createImplantRole turns into an empty
    // id through orEmpty.
    ImplantResistorId3TypeVal.Enum.NO_ID -> ""
    // The format pads but never truncates: id 42 gives "0042", while 1234567 would still print all
    // seven digits.
    ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID -> "%04d".format(id?.get() ?: 0L)
    ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID -> "%06d".format(id?.get() ?: 0L)
    ImplantResistorId3TypeVal.Enum.SEVEN_DIGIT_ID -> "%07d".format(id?.get() ?: 0L)
    else -> null
}

object CdmUtils {

    /**
     * Outcome of an uplift check; errors are carried in Failed rather than signalled on the
     * Single.
     */
    sealed class UpliftCheckResponse {

        data class NotRequired(val userAccountInformation: UserAccountInformation) : UpliftCheckResponse()

        data class Required(
            val userAccountInformation: UserAccountInformation,
            val deviceDataList: List<AccountUpliftDeviceData>
        ) : UpliftCheckResponse()

        data class Failed(val cause: Throwable?) : UpliftCheckResponse()
    }

    /**
     * Exception returned if the response from Atlas does not have a "self" subject.
     */
    private class MalformedDomainException : Exception()

    /**
     * Only checked for logging; a user without this role still goes through the uplift.
     */
    private const val PERSON_ROLE = "person"

    /**
     * Emits one entry per non-bad paired connector, pairing its first device number with its first
     * configuration; merge adds entries in the order connectors answer, not list order. The
     * timeout fails the whole list if 30 s pass without an emission, and no connectors gives an
     * empty list. The Single is cold, so each subscription asks the connectors again.
     */
    private fun buildDeviceDataListSingle(serviceConnector: BaseSpapiService.Connector<BaseSpapiService>): Single<List<AccountUpliftDeviceData>> {
        return serviceConnector.service
                .flatMapObservable { service ->
                    Observable.merge(service.pairedConnectors.filterNot { it.isBad }.map { connector ->
                        connector.deviceNumber.take(1)
                                .flatMap {
                                    // A connector contributes only after its device number has
                                    // arrived; only then is its configuration awaited.
                                    connector.deviceConfiguration.take(1).map { configuration ->
                                        AccountUpliftDeviceData(it, configuration)
                                    }
                                }
                    }).timeout(30, TimeUnit.SECONDS)
                }
                .toList()
    }

    /**
     * Combines account information with device data on the io scheduler and collects devices whose
     * recipient has an Unknown relationship in the account. Example: two devices, one recipient
     * unknown, gives Required with a one-item list; none unknown gives NotRequired.
     */
    private fun checkAccountUplift(
        userAccountInformationSingle: Single<UserAccountInformation>,
        deviceDataSingle: Single<List<AccountUpliftDeviceData>>
    ): Single<UpliftCheckResponse> {
        return userAccountInformationSingle
                .flatMap { userAccountInformation -> deviceDataSingle.map { deviceDataList -> userAccountInformation to deviceDataList } }
                .subscribeOn(Schedulers.io())
                .map { (userAccountInformation, deviceDataList) ->

                    // Check all of the paired devices are in the domain
                    val missingDeviceData = deviceDataList.filter { deviceData ->
                        val recipient = deviceData.deviceConfiguration.recipient.toLegacy()
                        userAccountInformation.getRelationship(recipient) is UserAccountInformation.Relationship.Unknown
                    }

                    if (missingDeviceData.isNotEmpty()) {
                        UpliftCheckResponse.Required(userAccountInformation, missingDeviceData)
                    } else {
                        UpliftCheckResponse.NotRequired(userAccountInformation)
                    }
                }
                .onErrorReturn {
                    // Every error, including a device-data timeout or the malformed-domain check,
                    // ends here and becomes Failed with its cause.
                    when (it) {
                        is MalformedDomainException -> SLog.i("Failed to check AuDoCoC: malformed domain")
                        is AtlasException -> SLog.i("Failed to check AuDoCoC: Atlas exception (%s)", it.localizedMessage)
                        else -> SLog.e("Failed to check AuDoCoC", it)
                    }
                    UpliftCheckResponse.Failed(it)
                }
    }

    /**
     * Each step blocks inside map, so the whole chain runs on the io thread chosen by the private
     * overload. The domain is read before the user details, and both responses are cached as JSON
     * before use.
     */
    fun checkAccountUplift(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        atlas: Atlas,
        atlasAccountDao: AtlasAccountDao,
        cds: Cds
    ): Single<UpliftCheckResponse> {
        // Subscribed twice: once blocking below to find the recipient, and again in the final
        // comparison, so paired devices are queried twice.
        val buildDeviceDataListSingle = buildDeviceDataListSingle(serviceConnector)

        val userAccountInformationSingle = readUserDomain(atlas, atlasAccountDao)
                .flatMap { atlasPersonDomain -> readUser(atlas, atlasAccountDao).map { atlasPersonDomain to it } }
                .map { (atlasPersonDomain, atlasUserDetails) ->
                    atlasAccountDao.hasDomainBeenRefreshed = true

                    // The refreshed flag is already set when this throws, and the throw surfaces
                    // as Failed.
                    if (atlasPersonDomain.self == null) throw MalformedDomainException()

                    // Read before saving so that null marks the first acquisition.
                    val existingInformation = atlasAccountDao.getUserAccountInformation().blockingGet()

                    // Check if this is our first time retrieving domain info
                    val isFirstAcquisition = existingInformation == null

                    if (!atlasUserDetails.roles.contains(PERSON_ROLE)) {
                        @Suppress("DEPRECATION")
                        SLog.issue(
                            "UPLIFT",
                            "AtlasUserDetails missing role for user...",
                            "Required role: %s Actual roles: [%s]",
                            PERSON_ROLE,
                            atlasUserDetails.roles.joinToString(", ")
                        )
                        SLog.w(
                            "AtlasUserDetails did not have %s role for user. Actual roles: [%s]",
                            PERSON_ROLE,
                            atlasUserDetails.roles.joinToString(", ")
                        )
                    }

                    // Existing information is updated with the new responses; otherwise a fresh
                    // record is built.
                    val atlasDomain = existingInformation?.update(atlasPersonDomain, atlasUserDetails)
                            ?: UserAccountInformation(atlasPersonDomain, atlasUserDetails)

                    // Blocks until the merged record is stored, so later reads of the DAO see it.
                    atlasAccountDao.setUserAccountInformation(atlasDomain).blockingAwait()

                    // Takes the recipient of the first device in the list; with several devices
                    // that depends on which answered first, and with none it is null.
                    val recipientUuid = buildDeviceDataListSingle
                            .map { deviceDataList -> deviceDataList.firstOrNull()?.deviceConfiguration?.recipient?.getId().toOption() }
                            .blockingGet()
                            .toNullable()

                    // Without a recipient, the CDS context is cleared rather than left pointing at
                    // an earlier user.
                    if (recipientUuid != null) {
                        val cdsContext = atlasDomain.toCdsContext(recipientUuid, atlas.config.url)

                        cds.setContext(cdsContext).blockingAwait()

                        // Domain data goes into CDS only on first acquisition; later runs rely on
                        // that earlier insert.
                        if (isFirstAcquisition) {
                            SLog.d("Uplift: new domain info, inserting into CDS")

                            // If CDS has no instance, the Maybe is empty and nothing is inserted.
                            cds.maybeInstance().flatMapCompletable { saveDomainInfo(it, atlasPersonDomain) }.blockingAwait()
                        } else {
                            SLog.d("Uplift: domain info should already be in CDS")
                        }
                    } else {
                        SLog.w("CDS: could not get recipient id from processor. Proceeding without CDS instance.")
                        cds.setContext(null).blockingAwait()
                    }

                    atlasDomain
                }

        return checkAccountUplift(userAccountInformationSingle, buildDeviceDataListSingle)
    }

    /**
     * Skips Atlas and CDS and checks paired devices against the given account information only.
     */
    fun checkAccountUpliftLocal(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        userAccountInformation: UserAccountInformation
    ): Single<UpliftCheckResponse> {
        return checkAccountUplift(
            userAccountInformationSingle = Single.just(userAccountInformation),
            deviceDataSingle = buildDeviceDataListSingle(serviceConnector)
        )
    }

    /**
     * True when no usable connectors exist, since takeUnless turns an empty list into null;
     * otherwise every connector must already hold both a device number and a configuration.
     * Example: two connectors, one lacking a configuration, gives false.
     */
    fun checkAccountUpliftDeviceDataReady(serviceConnector: BaseSpapiService.Connector<BaseSpapiService>): Single<Boolean> {
        return serviceConnector.service.map { service ->
            service.pairedConnectors.filterNot { it.isBad }
                    .takeUnless { it.isEmpty() }
                    ?.all { it.deviceNumber.hasValue() && it.deviceConfiguration.hasValue() }
                    ?: true
        }
    }

    /**
     * Yields two roles per device, sound processor then implant, so n devices give 2n entries.
     */
    fun getDeviceAndRelationshipRoles(deviceDataList: List<AccountUpliftDeviceData>): List<DeviceAndRelationshipRole> {
        return deviceDataList.flatMap { deviceData ->
            listOf(
                CdmUtils.createSpRole(deviceData.spDeviceNumber),
                CdmUtils.createImplantRole(deviceData.deviceConfiguration)
            )
        }
    }

    // Packs the device number fields into a deterministic UUID
    fun getCdmUuid(deviceNumber: DeviceNumberVal): UUID {
        // Each !! throws if a device number field is absent, so callers must pass a fully
        // populated value.
        val serialNumber = deviceNumber.serialNumber!!.get().toLong()
        val productModel = deviceNumber.productModel!!.get().toInt()
        val productType = deviceNumber.productType!!.get()
        val companyIdentifier = deviceNumber.companyIdentifier!!.get()
        val checksumDigit = deviceNumber.checksumDigit!!.get().toShort()
        // Example: serial 7, model 2, product type 1 gives most significant bits
        // 0x0000000700028001; company identifier and checksum fill the least significant bits
        // around the fixed 0x83 byte.
        return UUID(
            (serialNumber shl 32) or (productModel.toLong() shl 16) or 0x8000L or productType.toLong(),
            (companyIdentifier.toLong() shl 48) or (0x83L shl 56) or checksumDigit.toLong()
        )
    }

    /**
     * The root identifier comes from getCdmUuid, so the same processor always maps to the same CDM
     * id; "Unsupported" stands in when no serial string can be formatted.
     */
    private fun createSpRole(spDeviceNumber: DeviceNumberVal): DeviceAndRelationshipRole {
        return DeviceAndRelationshipRole(
            CDMDevice(
                CDMSerialNumber(FormatUtils.getDeviceSerial(spDeviceNumber) ?: "Unsupported"),
                null,
                listOf(CDMSoundProcessor().asCDMValue),
                CDMRootIdentifier(getCdmUuid(spDeviceNumber)),
                null,
                null,
                null,
                null
            ),
            CDMConfiguredForRelationshipRole()
        )
    }

    /**
     * The implant id is empty when there is no resistor id or its type is unrecognised; the role
     * carries the implant's locus converted to CDM form.
     */
    private fun createImplantRole(deviceConfiguration: DeviceConfigurationContainer): DeviceAndRelationshipRole {
        val id = deviceConfiguration.implant.resistorId?.toCdmString().orEmpty()
        val deviceData = listOf(CDMPrivarioImplant(null, null, null, CDMImplantID(id)).asCDMValue)
        return DeviceAndRelationshipRole(
            CDMDevice(
                null,
                null,
                deviceData,
                CDMRootIdentifier(deviceConfiguration.implant.getId()),
                null,
                null,
                null,
                null
            ),
            CDMImplantedDeviceRelationshipRole(deviceConfiguration.implant.locus.get().toCdmLocus().asCDMValue)
        )
    }

    /**
     * Shared by readUser, readUserDomain and requestAccountDeletion to get the endpoint as a
     * Single.
     */
    private fun getEndpointSingle(atlas: Atlas): Single<AtlasEndpoint5> {
        return createSingleOnIo { atlas.endpoint }
    }

    /**
     * The details are emitted only after their JSON is cached; a cache failure fails the Single.
     */
    private fun readUser(atlas: Atlas, atlasAccountDao: AtlasAccountDao): Single<AtlasUserDetails_1_2> {
        return getEndpointSingle(atlas)
                .flatMap { endpoint -> endpoint.get5User() }
                .flatMap { atlasUserDetails ->
                    atlasAccountDao.cacheUserResponse(atlasUserDetails.toJson()).toSingle { atlasUserDetails }
                }
    }

    /**
     * As readUser: the domain is emitted only after its JSON is cached.
     */
    private fun readUserDomain(atlas: Atlas, atlasAccountDao: AtlasAccountDao): Single<AtlasPersonDomain_1_1> {
        return getEndpointSingle(atlas)
                .flatMap { endpoint -> endpoint.get5UserDomain() }
                .flatMap { atlasPersonDomain ->
                    atlasAccountDao.cacheUserDomainResponse(atlasPersonDomain.toJson()).toSingle { atlasPersonDomain }
                }
    }

    /**
     * The deletion response is discarded; only success or error reaches the caller.
     */
    fun Atlas.requestAccountDeletion(): Single<Unit> {
        return getEndpointSingle(this).flatMap { it.delete5User() }.map { Unit }
    }

    private fun saveDataSyncSetting(cds: CdsInstance, setting: CDMClinicalDataSyncSetting): Completable {
        return cds.tryInsert(setting)
                .doOnSubscribe { SLog.d("Uplift: saving CDS data sync setting") }
    }

    /**
     * Inserts run strictly in order, self, then each related person followed by its relationship,
     * then sync settings, and concatArray stops at the first failing insert.
     */
    private fun saveDomainInfo(
        cds: CdsInstance,
        domain: AtlasPersonDomain_1_1
    ): Completable {
        val completables = mutableListOf<Completable>()
        completables.add(savePersonInfo(cds, domain.self))

        domain.related.forEach { related ->
            completables.add(savePersonInfo(cds, related.person))
            completables.add(saveRelationship(cds, related.relationship))
        }

        domain.dataSyncSettings.forEach { setting -> completables.add(saveDataSyncSetting(cds, setting)) }

        return Completable.concatArray(*completables.toTypedArray())
    }

    /**
     * The actual person record is inserted before its aliases.
     */
    private fun savePersonInfo(
        cds: CdsInstance,
        person: AtlasPersonWithAliases_1_0
    ): Completable {
        val completables = mutableListOf<Completable>()
        completables.add(cds.tryInsert(person.actual))

        person.aliases.forEach {
            completables.add(cds.tryInsert(it))
        }

        return Completable.concat(completables)
                .doOnSubscribe { SLog.d("Uplift: saving CDS person info") }
    }

    private fun saveRelationship(
        cds: CdsInstance,
        relationship: CDMPersonPersonRelationship
    ): Completable {
        return cds.tryInsert(relationship)
                .doOnSubscribe { SLog.d("Uplift: saving CDS relationship") }
    }

    /**
     * Only completion or error of the insert matters; any result it emits is dropped.
     */
    private fun CdsInstance.tryInsert(value: CDMIdentifiableEntity): Completable {
        return this.insertWithoutModification(value).ignoreElement()
    }

    /**
     * A new Gson with CDM type adapters is built on every call, and its output is pretty-printed.
     */
    private fun Any.toJson(): String {
        return JsonExtensions
                .registerCdmTypes(GsonBuilder())
                .setPrettyPrinting()
                .create()
                .toJson(this)
    }

    /**
     * An empty list yields an empty Maybe, so callers can tell when nothing is pending.
     */
    fun getPendingDomainUploadData(atlasAccountDao: AtlasAccountDao): Maybe<String> {
        return atlasAccountDao.getDomainUploadDataList().flatMap { list ->
            if (list.isNotEmpty()) {
                Maybe.just(list.toJson())
            } else {
                Maybe.empty()
            }
        }
    }

    /**
     * The cache is used first; defer delays the Atlas fetch until the cache is empty. After
     * fetching, the value is read back from the cache, and any failure becomes an empty result.
     */
    fun getUserDomainResponse(atlas: Atlas, atlasAccountDao: AtlasAccountDao): Maybe<String> {
        return atlasAccountDao.getCachedUserDomainResponse()
                .switchIfEmpty(Maybe.defer {
                    readUserDomain(atlas, atlasAccountDao)
                            .flatMapMaybe { atlasAccountDao.getCachedUserDomainResponse() }
                            .onErrorResumeNext(Maybe.empty())
                })
    }

    /**
     * Same cache-then-fetch flow as getUserDomainResponse, for user details.
     */
    fun getUserResponse(atlas: Atlas, atlasAccountDao: AtlasAccountDao): Maybe<String> {
        return atlasAccountDao.getCachedUserResponse()
                .switchIfEmpty(Maybe.defer {
                    readUser(atlas, atlasAccountDao)
                            .flatMapMaybe { atlasAccountDao.getCachedUserResponse() }
                            .onErrorResumeNext(Maybe.empty())
                })
    }
}
