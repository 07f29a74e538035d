/*
 * Queues user-domain upload requests built from account uplift data, then posts them to the Atlas
 * endpoint one at a time and writes each returned person reference back into the stored account
 * and into CDS. updateDomainIfNeeded builds a DomainUploadData, tries to insert a PersonRef into
 * CDS, stores the entry through the DAO and only then calls scheduleUploadJob. uploadNextPending
 * takes the first stored entry and sends it through postDomain, and finishUpload saves the new
 * identifier, resets the CDS context, patches CDS and deletes the entry. Every CDS write is
 * preceded by a setContext built from the account and the recipient ID.
 */
package com.privario.nucleussmart.core.manager

import com.privario.atlas.Atlas
import com.privario.atlas.model.DeviceCapturedData
import com.privario.atlas.model.UserCapturedData
import com.privario.atlas.model.UserDomainRequest_1_0
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRef
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.copy
import com.privario.cds.Cds
import com.privario.cds.CdsContext
import com.privario.cds.CdsIdentifier
import com.privario.cds.UpdateResult
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.AccountUpliftInformation
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.DomainUploadData
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.sabretooth.model.toLegacy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * The internal constructor takes the narrow CdsOperations interface, while the public constructor
 * wraps a full Cds through the private operations extension.
 */
class DomainUploadManager internal constructor(
    private val atlas: Atlas,
    private val atlasAccountDao: AtlasAccountDao,
    private val cds: CdsOperations,
    private val scheduleUploadJob: () -> Unit
) {
    constructor(
        atlas: Atlas,
        atlasAccountDao: AtlasAccountDao,
        cds: Cds,
        scheduleUploadJob: () -> Unit
    ) : this(atlas, atlasAccountDao, cds.operations, scheduleUploadJob)

    /**
     * These are the four CDS actions the manager uses. When maybeInstance() yields nothing, the
     * Maybe-based calls complete empty, and finishUpload's blockingGet then returns null, so no
     * update is logged.
     */
    internal interface CdsOperations {
        fun setContext(context: CdsContext?): Completable
        fun ensureCdsHasPersonRef(personRef: CDMPersonRef): Completable
        fun updateCdsPersonRef(personRef: CDMPersonRef): Maybe<UpdateResult<CDMPersonRef>>
        fun updateRequestedConsentOwner(personRef: CDMPersonRef): Maybe<UpdateResult<CDMClinicalDataSyncSetting>>
    }

    companion object {
        /**
         * A new adapter object is created on every access to this property. All calls except
         * setContext first go through maybeInstance().
         */
        private val Cds.operations: CdsOperations
            get() = object : CdsOperations {

                override fun setContext(context: CdsContext?): Completable = this@operations.setContext(context)

                override fun ensureCdsHasPersonRef(personRef: CDMPersonRef): Completable {
                    // ignoreElement drops the inserted value, so callers see only completion or an
                    // error.
                    return maybeInstance().flatMapCompletable { cdsInstance ->
                        cdsInstance.insertWithoutModification(personRef).ignoreElement()
                    }
                }

                override fun updateCdsPersonRef(personRef: CDMPersonRef): Maybe<UpdateResult<CDMPersonRef>> {
                    return maybeInstance().flatMap { cdsInstance ->
                        cdsInstance.update(
                            CdsIdentifier.fromEntity(personRef),
                            CDMPersonRef.SCHEMA
                        ) { storedPersonRef ->
                            if (storedPersonRef.refPerson != personRef.refPerson) {
                                SLog.i("Updating PersonRef's refPerson")
                                storedPersonRef.copy(refPerson = personRef.refPerson)
                            } else {
                                SLog.i("PersonRef's refPerson already set correctly.")
                                null
                            }
                        }
                    }
                }

                override fun updateRequestedConsentOwner(personRef: CDMPersonRef): Maybe<UpdateResult<CDMClinicalDataSyncSetting>> {
                    // Targets the REQUESTED-state clinical data sync setting singleton owned by
                    // personRef.id, not the stored PersonRef itself.
                    return maybeInstance().flatMap { cdsInstance ->
                        cdsInstance.update(
                            CdsIdentifier(
                                CDMOwnedIdentifier(
                                    personRef.id,
                                    CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC
                                ),
                                CDMDocumentState.REQUESTED
                            ),
                            CDMClinicalDataSyncSetting.SCHEMA
                        ) { consentSetting ->
                            val owner = personRef.refPerson
                            // With no refPerson in the response, null is returned and the
                            // setting's owner stays as it is.
                            if (owner == null) {
                                null
                            } else {
                                SLog.i("Updating consent settings owner from alias to root person")
                                consentSetting.copy(belongsTo = owner)
                            }
                        }
                    }
                }
            }

        private fun CDMPerson.hasRemoteId(): Boolean {
            // A person whose ID equals the zero root identifier counts as having no remote ID.
            return id != CDMRootIdentifier.zero
        }

        private fun <T> logUpdate(result: UpdateResult<T>, updateType: String) {
            // Only Updated and NoUpdateRequired are logged, and any other UpdateResult is ignored.
            when (result) {
                is UpdateResult.Updated -> SLog.d("DomainUpload: updated %s in CDS", updateType)
                is UpdateResult.NoUpdateRequired -> SLog.d(
                    "DomainUpload: no update to %s in CDS required",
                    updateType
                )
            }
        }

        /**
         * A person with a remote ID is replaced by a fresh CDMPerson carrying only that ID; any
         * other person is sent as it is.
         */
        private fun prepareForUpload(person: CDMPerson): CDMPerson {
            return when (person.hasRemoteId()) {
                true -> CDMPerson(id = person.id)
                else -> person
            }
        }
    }

    /**
     * Done means the queue was empty, and DoNext means one entry was uploaded and removed, so the
     * caller can call again. UserNotPersisted and NoPersonRefInResponse both leave the entry
     * queued, and Error wraps a throwable.
     */
    sealed class DomainUploadResult {
        object Done : DomainUploadResult()
        object DoNext : DomainUploadResult()
        object UserNotPersisted : DomainUploadResult()
        object NoPersonRefInResponse : DomainUploadResult()
        class Error(val error: Throwable) : DomainUploadResult()
    }

    fun removePendingUploads(): Completable {
        return atlasAccountDao.removeAllDomainUploadData()
    }

    /**
     * Caches the uplift upload data in the account DB and schedules the upload job.
     * Completes without doing anything if the uplift recipient is not a person of the account.
     */
    fun updateDomainIfNeeded(
        userAccountInformation: UserAccountInformation,
        upliftInformation: AccountUpliftInformation,
        deviceDataList: List<AccountUpliftDeviceData>,
        spRecipientId: UUID
    ): Completable {
        val upliftPerson = upliftInformation.recipient

        val userPerson = userAccountInformation.getPerson(upliftPerson?.identifier)
                ?: return Completable.complete()

        // deviceDataList must not be empty, because first() throws synchronously at call time,
        // before any Completable is returned.
        val refPersonData = userAccountInformation.buildRecipientData(
            atlas.config.cdmRefClientId,
            deviceDataList.first().deviceConfiguration.recipient.toLegacy()
        )

        // The request keeps refPersonData unchanged, while the PersonRef inserted into CDS points
        // refPerson at the user's current CDM person ID.
        val personRefToAdd = refPersonData.copy(refPerson = userPerson.cdmPerson.id)

        val deviceAndRelationshipRoles = CdmUtils.getDeviceAndRelationshipRoles(deviceDataList)
        val deviceCapturedData = DeviceCapturedData(deviceAndRelationshipRoles, refPersonData)

        // Strip remote ID from request if present
        val personForUpload = prepareForUpload(userPerson.cdmPerson)
        val userCapturedData = UserCapturedData(personForUpload, upliftInformation.relationshipRole)

        // The random UUID identifies this queued entry, and finishUpload later uses it to remove
        // exactly this entry.
        val data = DomainUploadData(
            UUID.randomUUID(),
            spRecipientId,
            UserDomainRequest_1_0(deviceCapturedData, userCapturedData)
        )

        val cdsContext = userAccountInformation.toCdsContext(data.spRecipientId, atlas.config.url)

        // Failures from setContext or ensureCdsHasPersonRef are logged and swallowed, so the
        // upload is still queued. An error from addDomainUploadData propagates, and the job is
        // scheduled only after the entry is stored.
        return cds.setContext(cdsContext)
            .andThen(cds.ensureCdsHasPersonRef(personRefToAdd))
            .doOnError { SLog.e("Could not insert PersonRef from uplift into CDS. Will have to wait for this data from CDS sync instead.", it) }
            .onErrorComplete()
            .andThen(atlasAccountDao.addDomainUploadData(data).doOnComplete { scheduleUploadJob() })
    }

    fun uploadNextPending(): Single<out DomainUploadResult> {
        // Only the head of the stored list is handled per call. An empty list gives Maybe.empty,
        // which toSingle turns into Done, while an error from the post or from CDS reaches the
        // caller as a Single error rather than as DomainUploadResult.Error.
        return atlasAccountDao.getDomainUploadDataList()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { uploadList ->
                uploadList.firstOrNull()?.let { Maybe.just(it) } ?: Maybe.empty()
            }
            .flatMap { domainUploadData ->
                postDomain(domainUploadData).toMaybe()
            }.toSingle(DomainUploadResult.Done) // returning .Done means that we have an empty queue
    }

    private fun postDomain(uploadData: DomainUploadData): Single<DomainUploadResult> {
        // The endpoint answers with a CDMPersonRef, which carries the server-side refPerson used
        // in finishUpload.
        return atlas.endpoint.post5UserDomain(uploadData.userDomainRequest).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { personRef ->
                finishUpload(uploadData, personRef)
            }
    }

    private fun finishUpload(
        uploadData: DomainUploadData,
        personRef: CDMPersonRef
    ): Single<out DomainUploadResult> {
        // All steps run blocking inside one callable on the io scheduler. Removal comes last, so
        // an exception at any earlier step leaves the entry in the queue and uploadNextPending
        // picks it up again.
        return Single.fromCallable {
            // If the response has no refPerson, nothing is written and NoPersonRefInResponse is
            // returned, so the same entry stays first in the queue.
            personRef.refPerson?.let { refPerson ->
                val userAccountInformation =
                    atlasAccountDao.getUserAccountInformation().blockingGet()
                        ?: return@fromCallable DomainUploadResult.UserNotPersisted

                userAccountInformation.updateCdmPersonIdentifier(
                    uploadData.spRecipientId,
                    refPerson
                )
                // The updated account is saved before the context is built, so that the context
                // below reflects the new identifier.
                atlasAccountDao.setUserAccountInformation(userAccountInformation).blockingAwait()

                val context =
                    userAccountInformation.toCdsContext(
                        uploadData.spRecipientId,
                        atlas.config.url
                    )
                // The context is set again here because it is built from the just-updated account
                // information.
                cds.setContext(context).blockingAwait()

                cds.updateCdsPersonRef(personRef).blockingGet()
                    ?.let { updateResult ->
                        logUpdate(updateResult, "PersonRef alias")
                    }

                cds.updateRequestedConsentOwner(personRef).blockingGet()
                    ?.let { updateResult ->
                        logUpdate(updateResult, "consent owner")
                    }

                // Removes this entry by the UUID assigned when it was queued, and DoNext tells the
                // caller that more entries may remain.
                atlasAccountDao.removeDomainUploadData(uploadData.identifier).blockingAwait()
                return@fromCallable DomainUploadResult.DoNext
            } ?: DomainUploadResult.NoPersonRefInResponse
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }
}
