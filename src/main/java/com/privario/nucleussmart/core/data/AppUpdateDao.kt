/*
 * Declares reactive reads, writes and deletion for a single stored timestamp, with NO_TIMESTAMP as
 * the placeholder for an unstored value.
 */
package com.privario.nucleussmart.core.data

import com.privario.sabretooth.data.ClearableDao
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Observable

interface AppUpdateDao : ClearableDao {

    companion object {
        /**
         * Timestamp value assigned when the expected value has not been
         * stored.
         */
        const val NO_TIMESTAMP = 0L
    }

    fun getDownloadConfirmationRequestedTimeStamp(): Observable<Long>

    fun saveDownloadConfirmationRequestedTimeStamp(timestamp: Long): Completable

    fun deleteTimestamp(): Completable

    /**
     * The locus argument is ignored, so clearing for any locus deletes the same timestamp.
     */
    override fun clearAll(locus: Locus): Completable = deleteTimestamp()

}
