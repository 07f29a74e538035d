/*
 * Draws an audio-source badge made of a shadow, a tinted background and at most one glyph, chosen
 * from the source's input type and device model. onBoundsChange lays out every layer once: the
 * shadow is fitted into the bounds, and the background's intrinsic rect is scaled by the same
 * factor and centered over it. All four glyphs share the background's bounds, so switching glyphs
 * in setAudioSource needs no new layout. draw paints shadow, background, then glyph.
 */
package com.privario.nucleussmart.soundcheck.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.annotation.ColorInt

import com.privario.nucleussmart.soundcheck.R
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.offsetToCenter
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.util.setTintColor
import com.privario.sabretooth.util.ViewUtils
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal

class AudioSourceDrawable(context: Context) : Drawable() {

    @ColorInt
    var iconColor: Int = 0
        set(value) {
            field = value
            // Only the background is tinted; the shadow and glyphs keep their own colors.
            bg.setTintColor(value)
        }

    /**
     * Null means no glyph, so only the shadow and background are drawn.
     */
    private var icon: Drawable? = null

    private val shadow = DrawingUtils.getMutatedDrawable(context, R.drawable.bg_audio_source_shadow)
    private val bg = DrawingUtils.getMutatedDrawable(context, R.drawable.bg_audio_source)

    private val microphone = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_audio_source_mics)
    private val miniMic = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_audio_source_minimic)
    private val miniMic2 = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_audio_source_minimic2)
    private val tvStreamer = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_audio_source_tv)

    private val shadowRawBounds = Rect(0, 0, shadow.intrinsicWidth, shadow.intrinsicHeight)
    /**
     * Glyph sizes come from the background's intrinsic size, not their own, so each glyph is drawn
     * over the whole background area.
     */
    private val iconRawBounds = Rect(0, 0, bg.intrinsicWidth, bg.intrinsicHeight)

    override fun draw(canvas: Canvas) {
        shadow.draw(canvas)
        bg.draw(canvas)

        icon?.draw(canvas)
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // fit the shadow into the bounds and reuse its scale factor for the icon
        val shadowBounds = Rect()
        val scale = ViewUtils.dilateBounds(bounds, shadowRawBounds, shadowBounds, Gravity.CENTER)

        val iconBounds = Rect()
        iconRawBounds.scale(scale, iconBounds)

        // Centers the background and glyphs over the shadow, whose fitted bounds may be larger
        // than theirs.
        iconBounds.offsetToCenter(shadowBounds)

        shadow.bounds = shadowBounds

        bg.bounds = iconBounds
        microphone.bounds = iconBounds
        miniMic.bounds = iconBounds
        miniMic2.bounds = iconBounds
        tvStreamer.bounds = iconBounds
    }

    /**
     * Alpha and color filters are ignored; only iconColor changes how the badge looks.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    fun setAudioSource(source: AudioInputVal) {
        // Throws if audioInputType is null; input types other than those listed get no glyph.
        icon = when(source.audioInputType!!.get()) {
            AudioInputTypeVal.Enum.MICS_ONLY -> microphone
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3 -> {
                // The device model is read only for broadcast slots, and throws if null there;
                // MINI_MIC_PRO and MINI_MIC_2 share one glyph, and unlisted models get none.
                when(source.deviceModel!!.get()) {
                    AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> tvStreamer
                    AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> miniMic
                    AudioInputDeviceModelVal.Enum.MINI_MIC_PRO, AudioInputDeviceModelVal.Enum.MINI_MIC_2 -> miniMic2
                    else -> null
                }
            }
            else -> null
        }
    }
}
