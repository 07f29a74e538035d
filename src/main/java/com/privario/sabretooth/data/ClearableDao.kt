package com.privario.sabretooth.data

import com.privario.sabretooth.model.Locus
import io.reactivex.Completable

interface ClearableDao {
    /**
     * Clear all data for all "Locus" values, one after another.
     */
    fun clearAll(): Completable {
        // concat starts each locus only after the previous one completes; one failure stops the
        // rest.
        return Completable.concat(Locus.values.map { clearAll(it) })
    }

    fun clearAll(locus: Locus): Completable
}
