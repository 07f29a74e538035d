/*
 * Ignores the locus and returns a new subject per call, seeded with false so new subscribers first
 * receive false.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import io.reactivex.subjects.BehaviorSubject

internal object IsPlaybackOpen : (Locus) -> BehaviorSubject<Boolean> {
    override fun invoke(locus: Locus): BehaviorSubject<Boolean> {
        return BehaviorSubject.createDefault(false)
    }
}
