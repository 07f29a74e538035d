package com.privario.wfu.data

import com.privario.sabretooth.data.CouchbaseDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.privario.wfu.model.FirmwareUpdateStateDocument
import com.privario.wfu.model.toFirmwareUpdateStateDocument
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import com.couchbase.lite.Database

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The migration arrives as an extension lambda on this class, so it can call the DAO's own members
 * directly.
 */
class CouchbaseFirmwareUpdateDao
/**
 * The internal constructor limits creation to code in the same module.
 */
internal constructor(
    override val database: Database,
    override val model: PersistModel,
    rumMigration: CouchbaseFirmwareUpdateDao.() -> Unit
) : CouchbaseDao<FirmwareUpdateStateDocument>(), FirmwareUpdateStateDao {

    // Nulls every field this DAO writes: version, consent, retries, validation, reminders and
    // transfer progress. It is the only update here that passes false as the second argument of
    // immediateUpdate.
    override fun clearAll(locus: Locus): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, false) {
                updateCheckTimestamp = null
                firmwareUpdateVersion = null
                isConsentGiven = null
                failedRetries = null
                isValid = null
                remindedTimes = null
                remindRequestedTimestamp = null
                bundleAbortedChecksum = null
                partialBlockIdentifier = null
                codeAreaIndex = null
                blockIndex = null
                sentBytesCount = null
                isBlockVerified = null
                isActivated = null
                releaseNotes = null
            }
        }

    // Resets only the consent and reminder fields, so version info and transfer progress survive.
    // Afterwards getConsentGiven, getConsentRemindedTimes and getRemindRequestedTimestamp complete
    // empty.
    override fun clearConsentState(locus: Locus): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                isConsentGiven = null
                remindedTimes = null
                remindRequestedTimestamp = null
            }
        }

    // Resets transfer progress only. After it runs, getBlockIndex, getCodeAreaIndex and
    // getSentBytesCount emit 0, getBlockVerified and getActivated emit false, and
    // getPartialBlockPrefix completes empty.
    override fun clearSendingFirmwareState(locus: Locus): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                partialBlockIdentifier = null
                codeAreaIndex = null
                blockIndex = null
                sentBytesCount = null
                isBlockVerified = null
                isActivated = null
            }
        }

    // A Single cannot emit null, so the Single getters fold a missing document or a null field
    // into a default: false here, and 0 for the index and count getters.
    override fun getActivated(locus: Locus): Single<Boolean> =
        Single.fromCallable { fetchDocument(locus)?.isActivated ?: false }

    override fun getBlockIndex(locus: Locus): Single<Int> =
        Single.fromCallable { fetchDocument(locus)?.blockIndex ?: 0 }

    override fun getBlockVerified(locus: Locus): Single<Boolean> =
        Single.fromCallable { fetchDocument(locus)?.isBlockVerified ?: false }

    // The Maybe getters return the raw nullable field, so a missing document or a null field makes
    // the Maybe complete without a value.
    override fun getBundleAbortedChecksum(locus: Locus): Maybe<String> =
        Maybe.fromCallable { fetchDocument(locus)?.bundleAbortedChecksum }

    override fun getCheckTimestamp(locus: Locus): Maybe<Long> =
        Maybe.fromCallable { fetchDocument(locus)?.updateCheckTimestamp }

    override fun getCodeAreaIndex(locus: Locus): Single<Int> =
        Single.fromCallable { fetchDocument(locus)?.codeAreaIndex ?: 0 }

    override fun getConsentGiven(locus: Locus): Maybe<Boolean> =
        Maybe.fromCallable { fetchDocument(locus)?.isConsentGiven }

    override fun getConsentRemindedTimes(locus: Locus): Maybe<Int> =
        Maybe.fromCallable { fetchDocument(locus)?.remindedTimes }

    override fun getFailedRetries(locus: Locus): Maybe<Int> =
        Maybe.fromCallable { fetchDocument(locus)?.failedRetries }

    // The with receiver may be a null document, in which case both arguments are null. Whatever
    // tryCreate returns then decides whether the Maybe emits or completes empty.
    override fun getFirmwareUpdateVersionInfo(locus: Locus): Maybe<FirmwareUpdateVersionInfo> =
        Maybe.fromCallable {
            with(fetchDocument(locus)) {
                FirmwareUpdateVersionInfo.tryCreate(this?.firmwareUpdateVersion, this?.releaseNotes)
            }
        }

    override fun getFirmwareValidated(locus: Locus): Maybe<Boolean> =
        Maybe.fromCallable { fetchDocument(locus)?.isValid }

    override fun getPartialBlockPrefix(locus: Locus): Maybe<FirmwareUpdatePartialBlockIdentifierVal> =
        Maybe.fromCallable { fetchDocument(locus)?.partialBlockIdentifier }

    override fun getRemindRequestedTimestamp(locus: Locus): Maybe<Long> =
        Maybe.fromCallable { fetchDocument(locus)?.remindRequestedTimestamp }

    override fun getSentBytesCount(locus: Locus): Single<Int> =
        Single.fromCallable { fetchDocument(locus)?.sentBytesCount ?: 0 }

    override fun newDocument(locus: Locus): FirmwareUpdateStateDocument =
        FirmwareUpdateStateDocument(locus)

    override fun setActivated(locus: Locus, activated: Boolean): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                isActivated = activated
            }
        }

    override fun setBlockIndex(locus: Locus, index: Int): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                blockIndex = index
            }
        }

    override fun setBlockVerified(locus: Locus, verified: Boolean): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                isBlockVerified = verified
            }
        }

    // Accepts null so a caller can erase a stored checksum. fromAction discards the block's
    // result, which is also what fromCallable does inside a Completable.
    override fun setBundleAbortedChecksum(locus: Locus, checksum: String?): Completable =
        Completable.fromAction {
            immediateUpdate(locus, true) {
                bundleAbortedChecksum = checksum
            }
        }

    // The timestamp parameter is non-null, so among these methods only clearAll can remove a
    // stored check time.
    override fun setCheckTimestamp(locus: Locus, lastCheckTimestamp: Long): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                updateCheckTimestamp = lastCheckTimestamp
            }
        }

    override fun setCodeAreaIndex(locus: Locus, index: Int): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                codeAreaIndex = index
            }
        }

    // The parameter shadows the document field, so this.isConsentGiven is the field and the bare
    // name is the argument.
    override fun setConsentGiven(locus: Locus, isConsentGiven: Boolean): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                this.isConsentGiven = isConsentGiven
            }
        }

    // The nullable parameter lets a caller drop the reminder count alone without clearing the
    // other consent fields.
    override fun setConsentRemindedTimes(locus: Locus, remindedTimes: Int?): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                this.remindedTimes = remindedTimes
            }
        }

    // retries is non-null here, so the stored count returns to empty only through clearAll.
    override fun setFailedRetries(locus: Locus, retries: Int): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                this.failedRetries = retries
            }
        }

    // A null versionInfo clears the version and the release notes together, which keeps the pair
    // that getFirmwareUpdateVersionInfo reads consistent.
    override fun setFirmwareUpdateVersionInfo(locus: Locus, versionInfo: FirmwareUpdateVersionInfo?): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                firmwareUpdateVersion = versionInfo?.version
                releaseNotes = versionInfo?.releaseNotes
            }
        }

    override fun setFirmwareValidated(locus: Locus, isValid: Boolean): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                this.isValid = isValid
            }
        }

    override fun setPartialBlockPrefix(locus: Locus, prefix: FirmwareUpdatePartialBlockIdentifierVal): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                partialBlockIdentifier = prefix
            }
        }

    // A null timestamp removes the stored reminder time for this locus only.
    override fun setRemindRequestedTimestamp(locus: Locus, timestamp: Long?): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                remindRequestedTimestamp = timestamp
            }
        }

    override fun setSentBytesCount(locus: Locus, sentBytesCount: Int): Completable =
        Completable.fromCallable {
            immediateUpdate(locus, true) {
                this.sentBytesCount = sentBytesCount
            }
        }

    // Rebuilds a typed document from stored properties through the model-layer extension function.
    override fun toDocument(properties: PersistProperties) = properties.toFirmwareUpdateStateDocument()

    // By the time this runs, database and model are already assigned from the constructor, so the
    // migration lambda, invoked with this DAO as receiver, can read and write documents. It also
    // runs before startDeferredUpdater, so the migration's writes happen before deferred updating
    // begins.
    init {
        rumMigration(this)
        startDeferredUpdater()
    }
}
