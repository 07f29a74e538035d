/*
 * Declares the persisted firmware update state kept separately for each Locus. It covers check and
 * reminder timestamps, failed retry counts, aborted bundle checksums, consent and reminder counts,
 * version info, and transfer progress: sent bytes, code area and block indexes, partial block
 * prefix, and verification flags. Getters returning Maybe may complete empty when nothing is
 * stored, whereas Single getters must always yield a value. Writes and reads are Completable and
 * Rx sources, so nothing happens until a caller subscribes.
 */
package com.privario.wfu.data

import com.privario.sabretooth.data.ClearableDao
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.privario.wfu.util.FirmwareUpdateVersionInfo

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Extends ClearableDao, so implementations also provide the clearAll(locus) contract.
 */
interface FirmwareUpdateStateDao : ClearableDao {

    fun getCheckTimestamp(locus: Locus): Maybe<Long>
    fun setCheckTimestamp(locus: Locus, lastCheckTimestamp: Long): Completable

    fun getRemindRequestedTimestamp(locus: Locus): Maybe<Long>
    fun setRemindRequestedTimestamp(locus: Locus, timestamp: Long?): Completable

    fun getFailedRetries(locus: Locus): Maybe<Int>
    fun setFailedRetries(locus: Locus, retries: Int): Completable

    fun setBundleAbortedChecksum(locus: Locus, checksum: String?): Completable
    fun getBundleAbortedChecksum(locus: Locus): Maybe<String>

    fun setConsentGiven(locus: Locus, isConsentGiven: Boolean): Completable
    fun getConsentGiven(locus: Locus): Maybe<Boolean>

    fun setFirmwareUpdateVersionInfo(locus: Locus, versionInfo: FirmwareUpdateVersionInfo?): Completable
    fun getFirmwareUpdateVersionInfo(locus: Locus): Maybe<FirmwareUpdateVersionInfo>

    fun setConsentRemindedTimes(locus: Locus, remindedTimes: Int?): Completable
    fun getConsentRemindedTimes(locus: Locus): Maybe<Int>

    /**
     * The getters for activated, sent bytes count, code area index, block index and block verified
     * return Single. An implementation must therefore supply a fallback value when nothing has
     * been stored for that Locus.
     */
    fun setActivated(locus: Locus, activated: Boolean): Completable
    fun getActivated(locus: Locus): Single<Boolean>

    fun setSentBytesCount(locus: Locus, sentBytesCount: Int): Completable
    fun getSentBytesCount(locus: Locus): Single<Int>

    fun setCodeAreaIndex(locus: Locus, index: Int): Completable
    fun getCodeAreaIndex(locus: Locus): Single<Int>

    fun setBlockIndex(locus: Locus, index: Int): Completable
    fun getBlockIndex(locus: Locus): Single<Int>

    /**
     * The partial block prefix getter is a Maybe, unlike the neighbouring transfer counters, so
     * callers must handle an empty result.
     */
    fun setPartialBlockPrefix(locus: Locus, prefix: FirmwareUpdatePartialBlockIdentifierVal): Completable
    fun getPartialBlockPrefix(locus: Locus): Maybe<FirmwareUpdatePartialBlockIdentifierVal>

    fun setBlockVerified(locus: Locus, verified: Boolean): Completable
    fun getBlockVerified(locus: Locus): Single<Boolean>

    fun setFirmwareValidated(locus: Locus, isValid: Boolean): Completable
    fun getFirmwareValidated(locus: Locus): Maybe<Boolean>

    /**
     * Each clear operation takes a Locus, so clearing one side leaves the other side's stored
     * state untouched.
     */
    fun clearConsentState(locus: Locus): Completable

    fun clearSendingFirmwareState(locus: Locus): Completable

    companion object {
        /**
         * Default number of failed firmware download retries: 3.
         */
        const val FAILED_FW_DOWNLOAD_RETRIES_DEFAULT = 0x3
    }
}
