/*
 * Gives a new BehaviorSubject seeded with State.InitiallyUnknown on every call and ignores the
 * locus, so subscribers see InitiallyUnknown until another state is emitted.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import io.reactivex.subjects.BehaviorSubject

internal object InitialStateFactory : (Locus) -> @JvmSuppressWildcards BehaviorSubject<@JvmSuppressWildcards SoundCheck.State> {
    override fun invoke(locus: Locus): BehaviorSubject<SoundCheck.State> =
        BehaviorSubject.createDefault(SoundCheck.State.InitiallyUnknown)
}
