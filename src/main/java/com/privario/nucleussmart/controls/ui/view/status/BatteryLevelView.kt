/*
 * Abstract base for battery-level status views: subclasses decide how styled attributes are
 * applied and how a BatteryLevelState is shown or cleared. This class resolves theme attributes,
 * redraws only the dirty regions of its drawables and keeps the shown state across view recreation
 * through SavedState.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet

import androidx.customview.view.AbsSavedState

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.sabretooth.util.readBooleanCompat
import com.privario.sabretooth.util.writeBooleanCompat
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryVal

import kotlin.jvm.JvmOverloads

abstract class BatteryLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StatusView(context, attrs), BatteryLevelItem {

    /**
     * Last state applied, with null meaning none; this is the value onSaveInstanceState writes
     * out.
     */
    protected var state: BatteryLevelState? = null

    protected abstract fun assignAttributeValues(a: TypedArray?)

    /**
     * Redraws only the drawable's dirty region, posted for the next animation frame, instead of
     * invalidating the whole view.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        val dirtyBounds = drawable.dirtyBounds
        postInvalidateOnAnimation(dirtyBounds.left, dirtyBounds.top, dirtyBounds.right, dirtyBounds.bottom)
    }

    /**
     * The intro is turned off before the saved state is reapplied, so a restored view shows its
     * state at once; setOrReset receives the saved state, null included, with animate set to
     * false.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        hasIntro = false
        val savedState = state as SavedState
        setOrReset(savedState.state, false)
        super.onRestoreInstanceState(savedState.superState!!)
    }

    /**
     * Falls back to AbsSavedState.EMPTY_STATE when the superclass saves nothing, so SavedState
     * always has a superState to wrap.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        return SavedState.CREATOR.let {
            SavedState(superState!!).also { state -> state.state = this.state }
        }
    }

    /**
     * Calls assignAttributeValues twice: first with the BatteryLevelView attributes of the style
     * named by batteryLevelViewStyle in attrs, or with null when that attribute is absent (-1),
     * then with the attributes set directly in attrs, so the values from attrs are applied last.
     */
    protected fun setAttributeValues(attrs: AttributeSet?) {
        val theme: Resources.Theme = context.theme
        val refId = theme.obtainStyledAttributes(attrs, R.styleable.BatteryLevelViewStyle, 0, 0).let {
            val resourceId = it.getResourceId(R.styleable.BatteryLevelViewStyle_batteryLevelViewStyle, -1)
            it.recycle()
            resourceId
        }

        val themedAttributes: TypedArray? = if (refId != -1) {
            theme.obtainStyledAttributes(refId, R.styleable.BatteryLevelView)
        } else {
            null
        }

        assignAttributeValues(themedAttributes)
        themedAttributes?.recycle()

        val a = theme.obtainStyledAttributes(attrs, R.styleable.BatteryLevelView, 0, 0)
        assignAttributeValues(a)
        a.recycle()
    }

    protected abstract fun setOrReset(state: BatteryLevelState?, animate: Boolean)

    /**
     * The parcel holds a boolean that is true when state is null, then, only if it is not null,
     * the battery state ordinal, the charge widened to an int and the charging state ordinal; the
     * reading constructor consumes them in this same order.
     */
    class SavedState : AbsSavedState {
        var state: BatteryLevelState? = null

        private constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
            if (!parcel.readBooleanCompat()) {
                state = BatteryLevelState(
                    StatusBatteryVal.Enum.values()[parcel.readInt()],
                    StatusBatteryChargeVal(parcel.readInt().toShort()),
                    ChargingStatusChargingStateVal.Enum.values()[parcel.readInt()]
                )
            }
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)

            val nullState = state == null
            parcel.writeBooleanCompat(nullState)
            if (!nullState) {
                state?.let {
                    parcel.writeInt(it.batteryState.ordinal)
                    parcel.writeInt(it.batteryCharge.get().toInt())
                    parcel.writeInt(it.batteryChargingState.ordinal)
                }
            }
        }

        // The variant that takes a loader passes it on for reading the superState, while the plain
        // variant passes null.
        companion object CREATOR : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel, null)
            }

            override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): SavedState {
                return SavedState(parcel, loader)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

        }
    }
}
