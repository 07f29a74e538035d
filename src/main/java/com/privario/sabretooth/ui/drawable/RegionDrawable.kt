package com.privario.sabretooth.ui.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.BitmapCache
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.IntAlpha
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * A [Drawable] that draws a specific crop region of an underlying [BitmapDrawable].
 *
 * @param region A [RectF] specifying the fractions for which the original bitmap
 * will be cropped (in the range (0..1))
 * @param context to look up 'res' values for the [drawableRes]
 * @param drawableRes An Android inline-able drawable res
 * @param cache A [BitmapCache] for ensuring fast memory caching of results
 * @param cropBackground If cropping should be performed off the main thread, then painted later
 * (default true)
 */
class RegionDrawable(
    private val region: RectF,
    context: Context,
    @DrawableRes private val drawableRes: Int,
    private val cache: BitmapCache,
    private val cropBackground: Boolean = true
) : Drawable() {

    /**
     * Held weakly so a cached or long-lived drawable does not keep the context alive; once it is
     * collected, bounds changes are ignored and the raw drawable getter throws.
     */
    private val contextRef = WeakReference(context)

    private val context: Context?
        get() = contextRef.get()

    /**
     * The base, unmodified Drawable from which the cropped version is generated
     */
    private val rawDrawable: BitmapDrawable
        get() = DrawingUtils.getMutatedDrawable(context!!, drawableRes) as BitmapDrawable

    /**
     * The key used to cache the cropped Bitmap
     */
    private lateinit var croppedCacheKey: Triple<Int, RectF, Rect>

    /**
     * The destination drawable that is drawn on to canvas
     */
    @Volatile
    private var destDrawable: BitmapDrawable? = null

    /**
     * Cache of the alpha
     */
    @IntAlpha
    private var alphaCache: Int = 255

    /**
     * Cache of the current colorFilter
     */
    private var colorFilterCache: ColorFilter? = null

    private val disposables = CompositeDisposable()

    /**
     * Set the bounds on the passed in [BitmapDrawable] to satisfy the crop [region] bounds.
     * @param drawable A BitmapDrawable
     * @return The passed in drawable, with new bounds set
     */
    private fun updateCroppedBounds(drawable: BitmapDrawable): BitmapDrawable {
        // Region fractions are scaled into the current bounds, e.g. bounds 0..200 wide with
        // region.left 0.25 and right 0.75 gives 50..150.
        bounds.let { b ->
            drawable.setBounds(
                (b.left + b.width() * region.left).toInt(),
                (b.top + b.height() * region.top).toInt(),
                (b.left + b.width() * region.right).toInt(),
                (b.top + b.height() * region.bottom).toInt()
            )
        }
        return drawable
    }

    private fun replaceWithCroppedDrawable(drawable: BitmapDrawable?) {
        // A null result means the crop was skipped or its resources were gone, so the previous
        // drawable stays in place.
        drawable ?: return

        // Alpha and filter are reapplied because a fresh copy from the cache or crop has not seen
        // earlier setAlpha or setColorFilter calls.
        drawable.alpha = alphaCache
        drawable.colorFilter = colorFilterCache
        updateCroppedBounds(drawable)
        destDrawable = drawable
    }

    /**
     * Render the [destDrawable] onto [canvas], if it exists and isn't completely transparent
     */
    override fun draw(canvas: Canvas) {
        // A null destDrawable is drawn as nothing, and a fully transparent one is skipped.
        if (!(destDrawable?.alpha == 0)) {
            destDrawable?.draw(canvas)
        }
    }

    override fun getAlpha() = alphaCache

    override fun getColorFilter() = colorFilterCache

    /**
     * Until a cropped drawable exists this falls back to the full bounds.
     */
    override fun getDirtyBounds() = destDrawable?.bounds ?: bounds

    override fun getIntrinsicHeight() = rawDrawable.intrinsicHeight

    override fun getIntrinsicWidth() = rawDrawable.intrinsicWidth

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds.isEmpty) {
            return
        }
        val resources = context?.resources ?: return
        // The key holds the bounds passed in, so a later lookup only matches while that Rect is
        // not changed.
        croppedCacheKey = Triple(drawableRes, region, bounds)
        val cachedDrawable = cache.get(croppedCacheKey)
        if (cachedDrawable == null) {
            destDrawable =
                rawDrawable.run {
                    // Until the crop finishes, a mutable copy of the full bitmap is shown across
                    // the whole bounds, so something is drawn straight away.
                    constantState!!
                            .newDrawable()
                            .mutate() as BitmapDrawable
                }.apply {
                    this.bounds = bounds
                    alpha = alphaCache
                    colorFilter = colorFilterCache
                }

            // The bounds are copied because the crop may run later on another thread.
            val input =
                CropInput(
                    WeakReference(resources),
                    Rect(bounds),
                    region,
                    destDrawable!!.bitmap
                )

            // Cancels any crop still pending for earlier bounds before starting a new one.
            disposables.clear()
            if (cropBackground) {
                disposables += Maybe
                        .fromCallable {
                            (cache.get(croppedCacheKey)?.run {
                                constantState!!
                                    .newDrawable()
                                    .mutate() as BitmapDrawable
                            } ?: crop(input)).also {
                                if (it != null) {
                                    replaceWithCroppedDrawable(it)
                                    // Runs on the single background scheduler, so destDrawable is
                                    // replaced off the main thread; it is marked volatile for that
                                    // reason.
                                    cache.set(croppedCacheKey, it)
                                }
                            }
                        }
                        .subscribeOn(Schedulers.single())
                        // The swap happens on the worker thread, so the view is asked to
                        // redraw on the main thread once the cropped drawable is in place.
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { invalidateSelf() }
            } else {
                replaceWithCroppedDrawable(crop(input))
            }
        } else {
            // A fresh mutable copy is used so alpha, filter and bounds set here do not change the
            // cached instance shared with others.
            val drawable = cachedDrawable.constantState!!.newDrawable().mutate() as BitmapDrawable
            replaceWithCroppedDrawable(drawable)
        }
    }

    override fun setAlpha(alpha: Int) {
        alphaCache = alpha
        destDrawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        colorFilterCache = colorFilter
        destDrawable?.colorFilter = colorFilter
    }

    /**
     * Cleanup disposable behaviors
     */
    fun stopCropping() {
        // Only cancels pending work; a crop already running on the worker thread may still finish.
        disposables.clear()
    }
}

/**
 * Paint used to create the resulting crop
 */
private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

/**
 * Crop the base 'raw' bitmap down to match the crop region within the given bounds.
 * @param input The resources, bounds, crop region and source bitmap used to create the
 * cropped BitmapDrawable
 */
@WorkerThread
private fun crop(
    input: CropInput
): BitmapDrawable? {
    val resources = input.resRef.get() ?: return null
    if (input.bounds.isEmpty) {
        return null
    }

    // Output size follows the on-screen region, e.g. bounds 200x100 with region 0.5x0.5 gives a
    // 100x50 bitmap.
    val croppedWidth = (input.bounds.width() * input.region.width()).toInt()
    val croppedHeight = (input.bounds.height() * input.region.height()).toInt()

    // Tiny regions can round down to zero, and createBitmap rejects a zero size.
    if (croppedWidth <= 0 || croppedHeight <= 0) {
        return null
    }

    val resultBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888)
    val destRect = Rect(0, 0, resultBitmap.width, resultBitmap.height)
    // The source rect uses the bitmap's own pixel size, not the bounds, so the same fractions pick
    // the same area at any density.
    val srcRect = with(input.bitmap) {
        Rect(
            (width * input.region.left).toInt(),
            (height * input.region.top).toInt(),
            (width * input.region.right).toInt(),
            (height * input.region.bottom).toInt()
        )
    }

    val canvas = Canvas(resultBitmap)
    canvas.drawBitmap(input.bitmap, srcRect, destRect, paint)

    return BitmapDrawable(resources, resultBitmap)
}
