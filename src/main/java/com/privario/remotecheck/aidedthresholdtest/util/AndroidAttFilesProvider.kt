/*
 * Maps each supported test frequency to its bundled raw tone resource and wraps it as an ExoPlayer
 * media source inside a Single, so the lookup runs only on subscription.
 */
package com.privario.remotecheck.aidedthresholdtest.util

import android.content.Context
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.core.model.Frequency
import com.privario.remotecheck.core.utils.createRawMediaSource
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Single

class AndroidAttFilesProvider(private val context: Context) : AttFilesProvider {
    override fun getFrequencyFileUri(frequency: Frequency): Single<MediaSource> {
        return Single.fromCallable {
            // The when has no else branch, so adding a Frequency case stops compilation here until
            // a tone file is mapped to it.
            val rawId: Int = when (frequency) {
                Frequency.FQ_250 -> R.raw.fq_250hz
                Frequency.FQ_500 -> R.raw.fq_500hz
                Frequency.FQ_1000 -> R.raw.fq_1000hz
                Frequency.FQ_2000 -> R.raw.fq_2000hz
                Frequency.FQ_3000 -> R.raw.fq_3000hz
                Frequency.FQ_4000 -> R.raw.fq_4000hz
                Frequency.FQ_6000 -> R.raw.fq_6000hz
            }
            createRawMediaSource(rawId, context, null)
        }
    }
}
