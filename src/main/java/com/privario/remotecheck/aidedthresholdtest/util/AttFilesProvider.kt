/*
 * Supplies a playable tone media source for one test frequency, emitted lazily as a Single.
 */
package com.privario.remotecheck.aidedthresholdtest.util

import com.privario.remotecheck.core.model.Frequency
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Single

interface AttFilesProvider {
    fun getFrequencyFileUri(frequency: Frequency): Single<MediaSource>
}
