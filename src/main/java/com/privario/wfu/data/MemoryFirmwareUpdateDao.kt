/*
 * Keeps firmware update state in memory as one mutable document per side, LEFT and RIGHT, and
 * exposes each field through RxJava Completable, Single and Maybe wrappers. Every read or write is
 * wrapped in fromAction or fromCallable, so it runs only when subscribed and reads the document as
 * it is at that moment. Setters and getters share the same two document objects. clearAll swaps in
 * a fresh document, while the other clear methods null selected fields in place. Single getters
 * turn an unset value into 0 or false, while Maybe getters complete empty when the stored value is
 * null.
 */
package com.privario.wfu.data

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.privario.wfu.model.FirmwareUpdateStateDocument
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class MemoryFirmwareUpdateDao : FirmwareUpdateStateDao {
    /**
     * Indexed by locus through BiPair's get and set operators; the state lives only as long as
     * this instance.
     */
    private val data: BiPair<FirmwareUpdateStateDocument> =
        BiPair(FirmwareUpdateStateDocument(Locus.LEFT), FirmwareUpdateStateDocument(Locus.RIGHT))

    /**
     * Replaces the whole document, so every field, including the check timestamp, failed retries
     * and version info, goes back to what a freshly constructed document holds.
     */
    override fun clearAll(locus: Locus): Completable =
        Completable.fromAction { data[locus] = FirmwareUpdateStateDocument(locus) }

    /**
     * The callable returns the document, but Completable discards that result; only consent and
     * reminder fields are nulled, and transfer progress is left as it is.
     */
    override fun clearConsentState(locus: Locus): Completable =
        Completable.fromCallable {
            data[locus].apply {
                isConsentGiven = null
                remindedTimes = null
                remindRequestedTimestamp = null
            }
        }

    /**
     * Nulls only the transfer-progress fields; failedRetries, isValid, the aborted checksum and
     * consent state survive this call.
     */
    override fun clearSendingFirmwareState(locus: Locus): Completable =
        Completable.fromAction {
            data[locus].apply {
                partialBlockIdentifier = null
                codeAreaIndex = null
                blockIndex = null
                sentBytesCount = null
                isBlockVerified = null
                isActivated = null
            }
        }

    /**
     * Comparing with true maps both null and false to false.
     */
    override fun getActivated(locus: Locus): Single<Boolean> =
        Single.fromCallable { data[locus].isActivated == true }

    /**
     * A null index reads as 0, so right after clearSendingFirmwareState this emits 0 rather than
     * failing with a null value.
     */
    override fun getBlockIndex(locus: Locus): Single<Int> =
        Single.fromCallable { data[locus].blockIndex ?: 0 }

    override fun getBlockVerified(locus: Locus): Single<Boolean> =
        Single.fromCallable { data[locus].isBlockVerified == true }

    /**
     * When the stored checksum is null, the Maybe completes empty instead of emitting.
     */
    override fun getBundleAbortedChecksum(locus: Locus): Maybe<String> =
        Maybe.fromCallable { data[locus].bundleAbortedChecksum }

    override fun getCheckTimestamp(locus: Locus): Maybe<Long> =
        Maybe.fromCallable { data[locus].updateCheckTimestamp }

    override fun getCodeAreaIndex(locus: Locus): Single<Int> =
        Single.fromCallable { data[locus].codeAreaIndex ?: 0 }

    override fun getConsentGiven(locus: Locus): Maybe<Boolean> =
        Maybe.fromCallable { data[locus].isConsentGiven }

    override fun getConsentRemindedTimes(locus: Locus): Maybe<Int> =
        Maybe.fromCallable { data[locus].remindedTimes }

    override fun getFailedRetries(locus: Locus): Maybe<Int> =
        Maybe.fromCallable { data[locus].failedRetries }

    /**
     * Rebuilds the info from the two stored fields on each subscription; if tryCreate yields null,
     * the Maybe completes empty.
     */
    override fun getFirmwareUpdateVersionInfo(locus: Locus): Maybe<FirmwareUpdateVersionInfo> =
        Maybe.fromCallable {
            data[locus].run { FirmwareUpdateVersionInfo.tryCreate(firmwareUpdateVersion, releaseNotes) }
        }

    override fun getFirmwareValidated(locus: Locus): Maybe<Boolean> =
        Maybe.fromCallable { data[locus].isValid }

    override fun getPartialBlockPrefix(locus: Locus): Maybe<FirmwareUpdatePartialBlockIdentifierVal> =
        Maybe.fromCallable { data[locus].partialBlockIdentifier }

    override fun getRemindRequestedTimestamp(locus: Locus): Maybe<Long> =
        Maybe.fromCallable { data[locus].remindRequestedTimestamp }

    override fun getSentBytesCount(locus: Locus): Single<Int> =
        Single.fromCallable { data[locus].sentBytesCount ?: 0 }

    override fun setActivated(locus: Locus, activated: Boolean): Completable =
        Completable.fromAction { data[locus].isActivated = activated }

    override fun setBlockIndex(locus: Locus, index: Int): Completable =
        Completable.fromAction { data[locus].blockIndex = index }

    override fun setBlockVerified(locus: Locus, verified: Boolean): Completable =
        Completable.fromAction { data[locus].isBlockVerified = verified }

    /**
     * A null checksum erases any stored value, so a later getBundleAbortedChecksum completes
     * empty.
     */
    override fun setBundleAbortedChecksum(locus: Locus, checksum: String?): Completable =
        Completable.fromAction { data[locus].bundleAbortedChecksum = checksum }

    override fun setCheckTimestamp(locus: Locus, lastCheckTimestamp: Long): Completable =
        Completable.fromAction { data[locus].updateCheckTimestamp = lastCheckTimestamp }

    override fun setCodeAreaIndex(locus: Locus, index: Int): Completable =
        Completable.fromAction { data[locus].codeAreaIndex = index }

    override fun setConsentGiven(locus: Locus, isConsentGiven: Boolean): Completable =
        Completable.fromAction { data[locus].isConsentGiven = isConsentGiven }

    /**
     * Passing null clears the count, and getConsentRemindedTimes then completes empty.
     */
    override fun setConsentRemindedTimes(locus: Locus, remindedTimes: Int?): Completable =
        Completable.fromAction { data[locus].remindedTimes = remindedTimes }

    override fun setFailedRetries(locus: Locus, retries: Int): Completable =
        Completable.fromAction { data[locus].failedRetries = retries }

    /**
     * A null versionInfo clears both the version and the release notes.
     */
    override fun setFirmwareUpdateVersionInfo(locus: Locus, versionInfo: FirmwareUpdateVersionInfo?): Completable =
        Completable.fromAction {
            data[locus].firmwareUpdateVersion = versionInfo?.version
            data[locus].releaseNotes = versionInfo?.releaseNotes
        }

    override fun setFirmwareValidated(locus: Locus, isValid: Boolean): Completable =
        Completable.fromAction { data[locus].isValid = isValid }

    override fun setPartialBlockPrefix(locus: Locus, prefix: FirmwareUpdatePartialBlockIdentifierVal): Completable =
        Completable.fromAction { data[locus].partialBlockIdentifier = prefix }

    /**
     * A null timestamp clears the reminder request, and getRemindRequestedTimestamp then completes
     * empty.
     */
    override fun setRemindRequestedTimestamp(locus: Locus, timestamp: Long?): Completable =
        Completable.fromAction { data[locus].remindRequestedTimestamp = timestamp }

    /**
     * Stored as given; getSentBytesCount reads it back, and reads 0 only once it has been cleared.
     */
    override fun setSentBytesCount(locus: Locus, sentBytesCount: Int): Completable =
        Completable.fromAction { data[locus].sentBytesCount = sentBytesCount }
}
