/*
 * Builds ExoPlayer progressive media sources that read either from app assets by URI or from a raw
 * resource id.
 */
package com.privario.remotecheck.core.utils

import android.content.Context
import android.net.Uri

import androidx.annotation.RawRes

import com.privario.sabretooth.util.createLocaleConfigurationContext
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

import java.util.Locale

fun createAssetsMediaSource(uri: Uri, context: Context): MediaSource =
    ProgressiveMediaSource.Factory {
        AssetDataSource(context)
    }.createMediaSource(MediaItem.fromUri(uri))

fun createRawMediaSource(@RawRes rawId: Int, context: Context, locale: Locale?): MediaSource {
    // With a locale, resources are read through a context configured for that locale, so
    // locale-specific raw variants are picked. If that context cannot be created, the original
    // context is used.
    val localeContext = if (locale != null) context.createLocaleConfigurationContext(locale) ?: context else context
    return ProgressiveMediaSource.Factory {
        RawResourceDataSource(localeContext)
    }.createMediaSource(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(rawId)))
}
