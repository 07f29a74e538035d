package com.privario.sabretooth.util

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.privario.common.util.SLog

import kotlin.math.ceil
import kotlin.math.min
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.privario.sabretooth.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

/** Contains utilities that operate on [View]. */
object ViewUtils {
    /**
     * Converts an [Int] alpha value to a [Float] fraction.
     */
    @Fraction
    fun convertFromAlpha(@IntAlpha alpha: Int): Float = alpha / 255f

    /**
     * Converts a [Float] fraction to an alpha value represented as [Int].
     */
    @IntAlpha
    fun convertToAlpha(@Fraction fraction: Float): Int = (fraction * 255).toInt()

    /**
     * Hides the soft input for the window of [view].
     */
    fun hideSoftInput(view: View) {
        view.context.inputMethodManager
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Performs [changes] on [viewGroup], animating them with a new [LayoutTransition] when OS system animations are
     * enabled on the user's device. [onComplete] is called once all started transitions have ended, after which the
     * layout transition is removed from [viewGroup] again.
     *
     * If OS animations are disabled, the layout transition is cleared, [onComplete] is called and [changes] are
     * executed without animating anything.
     *
     * If you've already provided [ViewGroup.layoutTransition] before this call, the value will be overwritten.
     *
     * @param onComplete callback that's called after view update has been complete.
     * @param changes updates to perform on the views of [viewGroup].
     *
     * @see ViewGroup.layoutTransition
     */
    fun animateChanges(
        viewGroup: ViewGroup,
        changes: () -> Unit,
        onComplete: () -> Unit = {}
    ) {
        // Any layoutTransition already set is replaced below, and is left as null once the changes
        // finish, so it is not restored afterwards.
        if (viewGroup.layoutTransition != null) SLog.w("ViewGroup.animateChanges() is overwriting the layoutTransition value")

        // Either animator or transition scale set to 0 counts as animations being off, so the
        // changes are applied without a transition.
        if (viewGroup.context.settingsAnimationsEnabled()) {
            // Counts transitions that have started but not ended; onComplete fires when it drops
            // back to 0.
            var transitionCount = 0

            viewGroup.layoutTransition = LayoutTransition().apply {
                addTransitionListener(object : LayoutTransition.TransitionListener {
                    override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                        transitionCount++
                    }

                    override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                        transitionCount--

                        if (transitionCount == 0) {
                            // Cleared before onComplete so that later changes to viewGroup,
                            // including any made by onComplete, do not animate with this
                            // transition.
                            viewGroup.layoutTransition = null
                            onComplete.invoke()
                        }
                    }
                })
            }
        } else {
            // When animations are off, onComplete runs before changes(), not after it.
            viewGroup.layoutTransition = null
            onComplete()
        }

        // Runs after the transition is installed so that the resulting add, remove and layout
        // changes are animated by it.
        changes()
    }

    /** Returns `true` if the user's device-wide system animations are enabled, `false` otherwise. */
    private fun Context.settingsAnimationsEnabled(): Boolean {
        // A missing setting reads as 1f, meaning animations are on.
        val animatorDuration = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        val transitionDuration = Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f)
        return animatorDuration != 0f && transitionDuration != 0f
    }

    /** Returns Bitmap with the size of LayoutParams from the provided [View]. */
    fun createBitmapFromView(view: View): Bitmap {
        // Without layout params the view is measured UNSPECIFIED to its own desired size;
        // otherwise the params width and height are used EXACTLY.
        val (widthMeasureSpec, heightMeasureSpec) = if (view.layoutParams == null) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            spec to spec
        } else {
            // MATCH_PARENT or WRAP_CONTENT are negative constants, not sizes, so EXACTLY expects
            // params that hold real pixel sizes.
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.width, View.MeasureSpec.EXACTLY) to
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY)
        }
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // The view is placed at the origin so that it draws into the bitmap starting at its
        // top-left corner.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // createBitmap fails if either measured dimension is 0.
        val canvas = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        canvas.eraseColor(Color.TRANSPARENT)
        view.draw(Canvas(canvas))

        return canvas
    }

    /**
     * Returns the reciprocal of the scale returned by [getBoundsScaleInside]. The returned scale will be 1 if
     * i = o, scale < 1 if i < o and scale > 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio
     * between `inner` and `outer` values.
     */
    fun getBoundsScaleOutside(outerWidth: Int, outerHeight: Int, innerWidth: Int, innerHeight: Int): Float {
        // Example: outer 200x100 and inner 100x100 give an inside scale of min(2, 1) = 1, so this
        // returns 1.
        return 1 / getBoundsScaleInside(outerWidth, outerHeight, innerWidth, innerHeight)
    }

    /**
     * Returns the "scale" used to resize the inner rectangle's dimensions, in such a way that they
     * fill the maximum amount of space within the outer rectangle's boundaries. The inner rectangle
     * will remain proportional. The returned scale will be 1 if i = o, scale > 1 if i < o and scale < 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio
     * between `inner` and `outer` values.
     */
    private fun getBoundsScaleInside(outerWidth: Int, outerHeight: Int, innerWidth: Int, innerHeight: Int): Float {
        // A zero inner width or height divides by 0f, giving Infinity or NaN rather than throwing.
        return min(outerWidth / innerWidth.toFloat(), outerHeight / innerHeight.toFloat())
    }

    /**
     * Returns the "scale" used to resize the inner rectangle's dimensions, in such a way that they
     * fill the maximum amount of space within the outer rectangle's boundaries. The inner rectangle
     * will remain proportional. The returned scale will be 1 if i = o, scale > 1 if i < o and scale < 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio between values.
     */
    fun getBoundsScaleInside(outer: Rect, inner: Rect) = getBoundsScaleInside(outer.width(), outer.height(), inner.width(), inner.height())

    /**
     * Scales the outer dimensions by the largest scale that fits them inside [inner], places the result at the
     * top-left corner of [inner] and offsets it according to [gravity]. The result is stored in [output] and the
     * scale value used is returned.
     *
     * @throws UnsupportedOperationException if [gravity] is not TOP, BOTTOM, START, END or CENTER.
     */
    fun contractBounds(outerWidth: Int, outerHeight: Int, inner: Rect, output: Rect, gravity: Int = Gravity.TOP): Float {
        // Example: outer 400x200 into inner 100x100 gives scale 0.25 and an output of 100x50.
        val scale = getBoundsScaleInside(inner.width(), inner.height(), outerWidth, outerHeight)

        output.left = inner.left
        output.top = inner.top
        // Rounding up keeps the scaled size from coming out one pixel short of inner.
        output.right = inner.left + ceil(outerWidth * scale).toInt()
        output.bottom = inner.top + ceil(outerHeight * scale).toInt()

        // Slack left in inner on each axis; gravity uses half of it to centre and all of it to
        // push to the far edge.
        val hInner = inner.width() - output.width()
        val vInner = inner.height() - output.height()

        // Re-position the rectangle
        when (gravity) {
            // TOP centres horizontally; START and END centre vertically. START and END here do not
            // reverse for right-to-left layouts.
            Gravity.TOP -> output.offset(hInner / 2, 0)
            Gravity.START -> output.offset(0, vInner / 2)
            Gravity.CENTER -> output.offset(hInner / 2, vInner / 2)
            Gravity.BOTTOM -> output.offset(hInner / 2, vInner)
            Gravity.END -> output.offset(hInner, vInner / 2)
            else -> throw UnsupportedOperationException("gravity=$gravity is not supported.")
        }

        return scale
    }

    /**
     * Scales the inner rectangle's dimensions as calculated by [getBoundsScaleInside], places the result at the
     * top-left corner of [outer] and offsets it according to [gravity]. The result is stored in [output], which
     * defaults to [inner], and the scale value used is returned.
     *
     * @throws UnsupportedOperationException if [gravity] is not TOP, BOTTOM, START, END or CENTER.
     */
    fun dilateBounds(outer: Rect, inner: Rect, output: Rect = inner, gravity: Int = Gravity.TOP): Float {
        // Read before output is written, because output can be inner itself.
        val scale = getBoundsScaleInside(outer, inner)
        val w = inner.width()
        val h = inner.height()

        output.left = outer.left
        output.top = outer.top
        // Truncated, unlike contractBounds, so the result never overruns outer.
        output.right = outer.left + (w * scale).toInt()
        output.bottom = outer.top + (h * scale).toInt()

        val hInner = outer.width() - output.width()
        val vInner = outer.height() - output.height()

        // Re-position the rectangle
        when (gravity) {
            Gravity.TOP -> output.offset(hInner / 2, 0)
            Gravity.START -> output.offset(0, vInner / 2)
            Gravity.CENTER -> output.offset(hInner / 2, vInner / 2)
            Gravity.BOTTOM -> output.offset(hInner / 2, vInner)
            Gravity.END -> output.offset(hInner, vInner / 2)
            else -> throw UnsupportedOperationException("gravity=$gravity is not supported.")
        }

        return scale
    }
}


val View.centerX: Float
    get() = left + width / 2f + translationX

val View.centerY: Float
    get() = top + height / 2f + translationY

@Fraction
val View.centerPercentageX: Float
    get() = (parent as? View)?.let { centerX / it.width } ?: 0f

@Fraction
val View.centerPercentageY: Float
    get() = (parent as? View)?.let { centerY / it.height } ?: 0f

val View.bounds: Rect
    get() = Rect(left, top, right, bottom)

/**
 * Despite the name, padding is subtracted: width 100 with 8 on each side gives 84.
 */
val View.widthWithPaddigs: Int
    get() = width - (paddingLeft + paddingRight)

val View.heightWithPaddigs: Int
    get() = height - (paddingTop + paddingBottom)

val View.accessibilityManager: AccessibilityManager?
    get() = context.accessibilityManager

val View.verticalPadding: Int
    get() = paddingTop + paddingBottom

val View.horizontalPadding: Int
    get() = paddingLeft + paddingRight

val View.isRtlConfig: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

val View.isLayoutRtl: Boolean
    get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

fun ViewGroup.attachView(@LayoutRes layoutId: Int, parent: ViewGroup = this): View =
    LayoutInflater.from(context).inflate(layoutId, parent, true)

val ViewGroup.firstChildOrNull: View?
    get() = if (childCount == 0) null else getChildAt(0)

/**
 * Follows the configuration direction rather than this view's resolved layoutDirection, so it can
 * differ from isLayoutRtl.
 */
val View.layoutDirectionFactor: Int
    get() = when (isRtlConfig) {
        true -> -1
        false -> 1
    }

fun Fragment.dpToPx(dp: Float): Float = requireContext().dpToPx(dp)

fun Fragment.spToPx(sp: Float): Float = requireContext().spToPx(sp)

fun Activity.enterFullScreenHideStatusBar(statusBarItemsLight: Boolean) {
    window.decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Hide status bar, enter full screen
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE)
    // Must run after the assignment above, because that assignment replaces every flag and would
    // wipe the light-status-bar bit.
    makeChangeStatusBarItemsStyle(statusBarItemsLight)
}

fun Fragment.enterFullScreenHideStatusBar(statusBarItemsLight: Boolean) {
    requireActivity().enterFullScreenHideStatusBar(statusBarItemsLight)
}

fun Activity.setContainerContentView() = setContentView(FrameLayout(this).apply {
    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT)
    // The id lets fragment transactions target this container.
    id = R.id.container
})

fun Activity.enterFullScreenShowStatusBar(statusBasItemsLight: Boolean) {
    window.decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Show status bar.
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    // Must run after the assignment above, which overwrites all flags including the
    // light-status-bar bit.
    makeChangeStatusBarItemsStyle(statusBasItemsLight)
}

fun Fragment.enterFullScreenShowStatusBar(statusBarItemsLight: Boolean) {
    requireActivity().enterFullScreenShowStatusBar(statusBarItemsLight)
}

fun Context.dpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

fun Context.spToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * Truncates: 1.5 dp at density 1.5 gives 2.25 px, returned as 2.
 */
fun View.dpToPx(dp: Float): Int = context.dpToPx(dp).toInt()

/**
 * Truncates toward zero: 5 px at density 2.0 gives 2 dp, not 2.5.
 */
fun View.pxToDp(px: Int): Int = (px / resources.displayMetrics.density).toInt()

fun View.spToPx(sp: Float): Float = context.spToPx(sp)

val Fragment.layoutDirectionFactor: Int
    get() = when (isRtlConfig) {
        true -> -1
        false -> 1
    }

val Fragment.isRtlConfig: Boolean
    get() = context != null && resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun Activity.makeChangeStatusBarItemsStyle(statusBarItemsLight: Boolean) {
    val decorView = window.decorView
    decorView.systemUiVisibility = if (!statusBarItemsLight) {
        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        // A true argument clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and a false one sets it, so the
        // flag is set exactly when the status bar items are not light; all other visibility bits
        // are kept.
        decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

val FragmentManager.backStackEntries: Iterable<FragmentManager.BackStackEntry>
    get() = object : Iterable<FragmentManager.BackStackEntry> {
        override fun iterator(): Iterator<FragmentManager.BackStackEntry> {
            return object : Iterator<FragmentManager.BackStackEntry> {
                private var position = 0
                /**
                 * The count is read on every call, so entries pushed or popped while iterating
                 * change where iteration stops; next() past the end is not guarded and fails
                 * inside getBackStackEntryAt.
                 */
                override fun hasNext(): Boolean = backStackEntryCount > position
                override fun next(): FragmentManager.BackStackEntry {
                    return getBackStackEntryAt(position++)
                }
            }
        }
    }

fun Preference.onClick(callback: (Preference) -> Unit) {
    // Returning true marks every click as handled.
    setOnPreferenceClickListener { preference -> callback(preference);true }
}

fun <T> Preference.onChanged(callback: (Preference, T) -> Unit) {
    // The cast to T is unchecked, so a mismatched T fails only where the callback uses the value;
    // returning true always lets the new value be saved.
    setOnPreferenceChangeListener { preference, data -> callback(preference, data as T);true }
}

/**
 * Throws NullPointerException when no preference has the key resolved from the string resource.
 */
operator fun PreferenceGroup.get(@StringRes key: Int): Preference
    = findPreference<Preference>(context.getString(key))!!

fun View.addOnAttachedChanged(onAttached: (() -> Unit)? = null, onDetached: (() -> Unit)? = null) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) { onAttached?.invoke() }
        override fun onViewDetachedFromWindow(v: View) { onDetached?.invoke() }
    })
}

fun View.addOnAttachedListener(onAttached: () -> Unit) = addOnAttachedChanged(onAttached = onAttached)
fun View.addOnDetachedListener(onDetached: () -> Unit) = addOnAttachedChanged(onDetached = onDetached)

fun View.addOnTalkBackStateChanged(callback: () -> Unit) {
    val stateListener = AccessibilityManager.AccessibilityStateChangeListener {
        callback()
    }
    val touchListener = AccessibilityManager.TouchExplorationStateChangeListener {
        callback()
    }
    // The listeners are registered on attach and removed on detach, so the manager holds them only
    // while the view is in a window; each attach registers the same instances again.
    addOnAttachedListener {
        context.accessibilityManager?.addAccessibilityStateChangeListener(stateListener)
        context.accessibilityManager?.addTouchExplorationStateChangeListener(touchListener)
    }
    addOnDetachedListener {
        context.accessibilityManager?.removeAccessibilityStateChangeListener(stateListener)
        context.accessibilityManager
            ?.removeTouchExplorationStateChangeListener(touchListener)
    }
}

fun TextView.setStartDrawable(@DrawableRes drawableResId: Int,
                              @ColorRes tintColorResId: Int? = null,
                              isBoundsIntrinsic: Boolean = true) =
    setStartDrawable(DrawingUtils.getMutatedDrawable(context, drawableResId), tintColorResId, isBoundsIntrinsic)

fun TextView.setStartDrawable(
    drawableStart: Drawable?,
    @ColorRes tintColorResId: Int? = null,
    isBoundsIntrinsic: Boolean = true
) {
    // Tinting changes the drawable's state, so a drawable shared with other users is tinted for
    // them too.
    drawableStart?.also { drawable ->
        tintColorResId?.also { resId ->
            drawable.setTint(ResourcesCompat.getColor(resources, resId, null))
        }
    }
    if (isBoundsIntrinsic) {
        // The intrinsic-bounds variant sizes the drawable itself; the other branch keeps whatever
        // bounds the caller already set.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, null, null)
    } else {
        setCompoundDrawablesRelative(drawableStart, null, null, null)
    }
}

val PreferenceGroup.elements: Iterable<Preference> get() =
    object : Iterable<Preference> {
        override fun iterator(): Iterator<Preference> {
            return object : Iterator<Preference> {
                var position = 0
                /**
                 * preferenceCount is read on each call, so preferences added or removed
                 * mid-iteration shift which ones are visited.
                 */
                override fun hasNext(): Boolean = preferenceCount > position
                override fun next(): Preference = getPreference(position++)
            }
        }
    }

var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        // Setting false always makes the view VISIBLE, even if it was INVISIBLE.
        if (value) visibility = View.GONE else visibility = View.VISIBLE
    }

var View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
    set(value) {
        // Setting false always makes the view VISIBLE, even if it was GONE.
        if (value) visibility = View.INVISIBLE else visibility = View.VISIBLE
    }

fun View.getDimenSize(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

var View.isFlippedHorizontally: Boolean
    get() = scaleX == -1f
    set(value) {
        if (value) {
            scaleX = -1f
        } else {
            scaleX = 1f
        }
    }

inline fun View.setOnClickListener(crossinline listener: () -> Unit)
    = setOnClickListener(View.OnClickListener { listener() })

inline fun Fragment.createContainer() = createContainer(requireContext())

fun createContainer(context: Context) = FrameLayout(context).apply {
    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT)
    // Separate id from the activity container so both can coexist in one hierarchy.
    id = R.id.container_fragment
}

fun NavigationView.setOverScrollModeRecursive(mode: Int)  {
    // Only this view's own over-scroll mode is set; children are not touched.
    overScrollMode = mode
}

/**
 * Renders the badge text in a plain [TextView] and returns it as a bitmap drawable
 */
fun createBadge(context: Context, badgeText: CharSequence): Drawable {
    val badge = TextView(context)
    badge.text = badgeText

    return BitmapDrawable(context.resources, ViewUtils.createBitmapFromView(badge))
}

fun View.setSelectedMargin(left: Int? = null,
                           top: Int? = null,
                           right: Int? = null,
                           bottom: Int? = null) {
    // Throws ClassCastException when the parent's layout params carry no margins; only non-null
    // arguments overwrite a margin, and reassigning layoutParams makes the view request a new
    // layout.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    if (left != null) lp.leftMargin = left
    if (top != null) lp.topMargin = top
    if (right != null) lp.rightMargin = right
    if (bottom != null) lp.bottomMargin = bottom
    layoutParams = lp
}

fun View.setSelectedPadding(left: Int = paddingLeft, top: Int = paddingTop,
                            right: Int = paddingRight, bottom: Int = paddingBottom) =
    setPadding(left, top, right, bottom)

/**
 * Remove a View from its Parent if the View has one
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Makes every tab of the [TabLayout] consume its touch events through a [View.OnTouchListener]
 */
fun TabLayout.clearOnTabTouchListeners() {
    (getChildAt(0) as? LinearLayout)?.apply {
        // The do-while would call getChildAt(0) on an empty strip, so the count is checked first;
        // each tab view then returns true from its touch listener and so consumes every touch
        // event.
        if (childCount > 0) {
            var i = 0
            do {
                getChildAt(i).setOnTouchListener { _, _ -> true }
                i++
            } while(i < childCount)
        }
    }
}

fun View.setSize(w: Int, h: Int) {
    // The view must already have layout params, or the width assignment throws; reassigning
    // triggers a new layout.
    val layoutParams = layoutParams
    layoutParams.width = w
    layoutParams.height = h
    this.layoutParams = layoutParams
}

// The properties above under the accessor names that their callers use.
@JvmName("centerXOf") fun View.getCenterX() = centerX
@JvmName("centerYOf") fun View.getCenterY() = centerY
@JvmName("centerPercentageXOf") fun View.getCenterPercentageX() = centerPercentageX
@JvmName("widthWithPaddigsOf") fun View.getWidthWithPaddigs() = widthWithPaddigs
@JvmName("heightWithPaddigsOf") fun View.getHeightWithPaddigs() = heightWithPaddigs
@JvmName("firstChildOrNullOf") fun ViewGroup.getFirstChildOrNull() = firstChildOrNull
@JvmName("layoutDirectionFactorOf") fun View.getLayoutDirectionFactor() = layoutDirectionFactor
@JvmName("layoutDirectionFactorOf") fun Fragment.getLayoutDirectionFactor() = layoutDirectionFactor
@JvmName("goneSet") fun View.setGone(gone: Boolean) { isGone = gone }
@JvmName("invisibleSet") fun View.setInvisible(invisible: Boolean) { isInvisible = invisible }
@JvmName("flippedHorizontallySet") fun View.setFlippedHorizontally(flipped: Boolean) { isFlippedHorizontally = flipped }
var View.gone: Boolean
    @JvmName("goneOf") get() = isGone
    @JvmName("goneOfSet") set(value) { isGone = value }
