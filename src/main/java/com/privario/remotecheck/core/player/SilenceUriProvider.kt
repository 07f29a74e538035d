/*
 * Asynchronously supplies one media source through an RxJava Single.
 */
package com.privario.remotecheck.core.player

import com.google.android.exoplayer2.source.MediaSource

import io.reactivex.Single

interface SilenceUriProvider {

    fun getSilenceFileUri(): Single<MediaSource>
}
