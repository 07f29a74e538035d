package com.privario.nucleussmart.hearingtracker.data

import com.privario.cds.extensions.HearingTrackerQuery
import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import io.reactivex.Single
import java.util.Date

/**
 * Access to the data logs of the processors that are saved in the data store.
 */
interface DataLogDao {

    /**
     * The last time a data log of the processor on [locus] was saved; the epoch when none was.
     */
    fun lastSavedFor(locus: Locus): Single<Date>

    /**
     * The hearing tracker data of the saved data logs that [query] selects.
     */
    fun hearingTrackerData(query: HearingTrackerQuery): Single<List<HearingTrackerData>>
}
