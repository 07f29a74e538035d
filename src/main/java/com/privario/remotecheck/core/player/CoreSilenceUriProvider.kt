package com.privario.remotecheck.core.player

import android.content.Context
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.utils.createRawMediaSource
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Single

/**
 * An implementation of [SilenceUriProvider] for providing a silent audio file from the core package.
 */
class CoreSilenceUriProvider(private val context: Context) : SilenceUriProvider {
    /**
     * The source is created on each subscription, so every subscriber gets a new MediaSource.
     */
    override fun getSilenceFileUri(): Single<MediaSource> =
        Single.fromCallable { createRawMediaSource(R.raw.silence, context, null) }
}
