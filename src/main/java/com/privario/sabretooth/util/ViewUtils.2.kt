package com.privario.sabretooth.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        override fun onViewAttachedToWindow(v: View?) { onAttached?.invoke() }
        override fun onViewDetachedFromWindow(v: View?) { onDetached?.invoke() }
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
