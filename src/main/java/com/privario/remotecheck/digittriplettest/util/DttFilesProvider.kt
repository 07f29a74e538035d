package com.privario.remotecheck.digittriplettest.util

import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Single

/**
 * Provides an interface to get noise and digit audio files
 */
interface DttFilesProvider {

    /**
     * Returns [MediaSource] for the corresponding [digit].
     *
     * If [digit] is not supported then the returned [Single] fails with IllegalArgumentException
     * @param digit - a digit for playing over noise in DTT.
     * @param configuration  - the test language config
     */
    fun getDigitFileUri(@Digit digit: Int, configuration: TestLanguageConfiguration): Single<MediaSource>

    /**
     * Returns noise file
     *
     * @param configuration  - the test language config
     */
    fun getNoiseFileUri(configuration: TestLanguageConfiguration): Single<MediaSource>
}
