/*
 * Builds ExoPlayer media sources for the digit and noise audio clips of a language corpus, read
 * from the app's assets and wrapped in RxJava Singles. Both public methods turn the corpus name
 * and a file name into an asset path, parse it to a Uri and pass it with the held Context to
 * createAssetsMediaSource. Work happens inside fromCallable, so it runs on subscription and any
 * exception reaches the subscriber as an error.
 */
package com.privario.remotecheck.digittriplettest.util

import android.content.Context
import android.net.Uri
import com.privario.remotecheck.core.utils.createAssetsMediaSource
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Single

class AndroidDttFilesProvider(private val context: Context) : DttFilesProvider {

    /**
     * Helper function to instantiate MediaSource class
     *
     * @param fileName - the file name
     * @param corpusName - the corpus name
     */
    private fun createFileUri(fileName: String, corpusName: String) : MediaSource =
            String.format(AUDIO_FILE_PATH_FORMAT, corpusName, fileName)
                    .let { createAssetsMediaSource(Uri.parse(it), context) }

    override fun getDigitFileUri(@Digit digit: Int, configuration: TestLanguageConfiguration): Single<MediaSource> =
            Single.fromCallable {
                // Only digits listed in the configuration are accepted; any other digit makes the
                // Single fail with IllegalArgumentException instead of throwing at call time.
                if (digit in configuration.digits) {
                    createFileUri(digit.toString(), configuration.corpusName)
                } else {
                    throw IllegalArgumentException("$digit is not a supported digit")
                }
            }

    override fun getNoiseFileUri(configuration: TestLanguageConfiguration): Single<MediaSource> =
            Single.fromCallable { createFileUri(NOISE_FILE_NAME, configuration.corpusName) }

    companion object {
        private const val NOISE_FILE_NAME = "noise"
        /**
         * Corpus name goes first, then file name: corpus "x" with digit 7 gives
         * "remotecheck/x/7.wav", and noise gives "remotecheck/x/noise.wav".
         */
        private const val AUDIO_FILE_PATH_FORMAT = "remotecheck/%s/%s.wav"
    }
}
