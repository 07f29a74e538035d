/*
 * Builds one Completable that writes the audio input type of each present audio source value to
 * its locus's control connector.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputTypeVal
import io.reactivex.Completable

class SetAudioSourceCompletables(
        private val values: BiPair.Nullable<ControlValue>
) : (SpapiConnectors) -> Completable {

    override fun invoke(connectors: SpapiConnectors): Completable {
        // Merge runs every per-locus write together and fails if any write fails; a null value
        // adds Completable.complete(), so that locus writes nothing.
        return Completable.merge(Locus.values.map { locus ->
            values[locus]?.let { value ->
                val audioSourceValue = value as AudioSourceValue
                // currentAudioInput and its audioInputType must be non-null, or `!!` throws while
                // the Completable is being built.
                connectors[locus].control.currentAudioInputType
                        .write(AudioInputTypeVal(audioSourceValue.currentAudioInput!!.audioInputType!!.get()))
            } ?: Completable.complete()
        })
    }
}
