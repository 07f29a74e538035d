/*
 * Stacks drawable resources centered in its bounds, with each layer's alpha driven by
 * setLayerAlpha. Only the layer at currentIndex loads at construction. Neighbors load on a
 * background thread and arrive on the main thread, while farther layers are released. layers,
 * alphas and disposables are parallel per-index arrays.
 */
package com.privario.sabretooth.view.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.privario.common.util.SLog
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.ViewUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A layer drawable that does not allow modification of child layer drawables or any default behavior
 * used by [android.graphics.drawable.LayerDrawable].
 *
 * Additionally this supports asynchronous pre-loading and unloading of layers as well and layer opacity
 * management.
 */
internal class PagerLayerDrawable(
    private val context: Context,
    currentIndex: Int,
    @DrawableRes
    private val drawables: IntArray
) : Drawable() {

    private val layersCount = drawables.size
    /**
     * currentIndex must lie within drawables, and this first layer loads synchronously on the
     * constructing thread.
     */
    private val layers = arrayOfNulls<Drawable>(layersCount).apply {
        set(currentIndex, loadDrawable(currentIndex))
    }
    private val alphas = FloatArray(layersCount)

    private val disposables = Array(layersCount) { CompositeDisposable() }

    private val boundsCache = Rect()

    private fun loadDrawable(index: Int): Drawable {
        // The !! throws if the resource yields no drawable.
        return ResourcesCompat.getDrawable(context.resources, drawables[index], context.theme)!!
    }

    private fun preLoadLayer(index: Int, newAlpha: Float) {
        if (index !in 0 until layersCount || layers[index] != null) return
        alphas[index] = newAlpha
        // The alpha is stored before this check, so a load already in flight picks up the newest
        // value when it arrives.
        if (disposables[index].size() > 0) return
        disposables[index].clear()
        disposables[index] += Single
            .fromCallable { loadDrawable(index) }
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ drawable ->
                val bounds = bounds
                // Alpha is read on delivery, so a value set during loading still applies: 0.5
                // gives 127.
                drawable.alpha = (alphas[index] * 255).toInt()
                val drawableWidth = drawable.intrinsicWidth
                val drawableHeight = drawable.intrinsicHeight
                ViewUtils.contractBounds(drawableWidth, drawableHeight, bounds, boundsCache, Gravity.CENTER)
                // Drawable.setBounds copies the rect, so boundsCache can be shared.
                drawable.bounds = boundsCache
                layers[index] = drawable
                invalidateSelf()
            }, {
                // On failure the layer stays null and draw skips it.
                SLog.e("Failed to load drawable %d", it, index)
            })
    }

    private fun releaseLayer(index: Int) {
        if (index !in 0 until layersCount) return
        layers[index] = null
        // Clearing also cancels any load still in flight for this index.
        disposables[index].clear()
    }

    fun dispose() {
        disposables.forEach(CompositeDisposable::clear)
    }

    /**
     * Layers draw from index 0 upward, skipping unloaded or fully transparent layers and any layer
     * whose next layer has alpha 255. A missing next layer counts as not opaque, so layers 2 and 3
     * at 255 with 4 absent draw only 3.
     */
    override fun draw(canvas: Canvas) {
        if (layersCount > 0) {
            for (i in 0 until layersCount) {
                val nextIndex = i + 1
                val layer = layers[i] ?: continue
                val layerAlpha = layer.alpha
                if (layerAlpha <= 0) continue
                if (i == layersCount - 1) {
                    layer.draw(canvas)
                } else if (nextIndex < layersCount) {
                    val nextLayer = layers[nextIndex]
                    if (nextLayer?.alpha != 255) {
                        layer.draw(canvas)
                    }
                }
            }
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Re-centers loaded layers; layers that load later are fitted when they arrive.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val layersCount = layersCount
        if (layersCount > 0) {
            for (i in 0 until layersCount) {
                val layer = layers[i]
                if (layer != null) {
                    ViewUtils.contractBounds(layer.intrinsicWidth, layer.intrinsicHeight, bounds, boundsCache, Gravity.CENTER)
                    layer.bounds = boundsCache
                }
            }
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    fun setLayerAlpha(index: Int, alpha: Float) {
        if (index !in 0 until layersCount) return

        // Above 0.5 the index counts as the dominant page: for index 3, layers 1 and 5 are
        // released, 2 loads opaque, 3 at this alpha and 4 transparent.
        if (alpha > 0.5) {
            releaseLayer(index - 2)
            preLoadLayer(index - 1, 1f)
            preLoadLayer(index, alpha)
            preLoadLayer(index + 1, 0f)
            releaseLayer(index + 2)
        }

        // An unloaded layer only gets its value in alphas, applied when it loads; 0.8 becomes 204.
        layers[index]?.alpha = (255 * alpha).toInt()
        alphas[index] = alpha
        invalidateSelf()
    }
}
