/*
 * Hosts a single BatteryLevelView child whose concrete class follows type, and forwards reset,
 * setState, setSide, startIntro, hasIntro and isAvailable to that child. Side settings are kept
 * here, so a child created on a type change gets the same laterality and locus, along with the old
 * child's id, intro flag and availability flag. Saved state holds only the type and the child id.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.customview.view.AbsSavedState

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.BatteryType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus

import kotlin.jvm.JvmOverloads

class BatteryLevelViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), BatteryLevelItem {

    private var view: BatteryLevelView
    private var locus: Locus? = null
    private var laterality: Laterality = Laterality.Unilateral()

    var type: BatteryType = BatteryType.NORMAL
        set(value) {
            // An unchanged type keeps the current child; this is also why type = NORMAL in init
            // changes nothing, since the field already starts at NORMAL.
            if (field == value) return
            field = value

            val newView: BatteryLevelView = when (value) {
                BatteryType.RECHARGEABLE -> RechargeableBatteryLevelView(context)
                BatteryType.NORMAL -> IconBatteryLevelView(context)
            }.also {
                // Reusing the old id means the child's saved view state, which Android stores by
                // view id, still matches the replacement.
                it.id = view.id
                it.hasIntro = view.hasIntro
                it.isAvailable = view.isAvailable
                it.setSide(laterality, locus)
            }

            view = newView
            removeAllViews()
            addView(view)
        }

    override var hasIntro: Boolean
        get() = view.hasIntro
        set(value) {
            view.hasIntro = value
        }

    override var isAvailable: Boolean
        get() = view.isAvailable
        set(value) {
            view.isAvailable = value
        }

    /**
     * The first child gets a generated id because Android saves view state only for views that
     * have an id.
     */
    init {
        view = IconBatteryLevelView(context).also { it.id = View.generateViewId() }

        view.setSide(laterality, locus)
        type = BatteryType.NORMAL
        addView(view)
    }

    /**
     * The child's id is restored before type is set, so a child created by the type swap inherits
     * the saved id and can then find its own saved state when the children are restored.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)

        view.id = savedState.viewId
        type = savedState.type
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).also {
            it.type = type
            it.viewId = view.id
        }
    }

    override fun reset(animate: Boolean) = view.reset(animate)

    override fun setSide(laterality: Laterality, locus: Locus?) {
        this.laterality = laterality
        this.locus = locus
        view.setSide(laterality, locus)
    }

    override fun setState(state: BatteryLevelState, animate: Boolean) = view.setState(state, animate)

    override fun startIntro() = view.startIntro()

    /**
     * Writes the type ordinal and then the child id, and reads them back in the same order; viewId
     * holds a freshly generated id until it is set.
     */
    class SavedState : View.BaseSavedState {
        var viewId: Int = View.generateViewId()
        lateinit var type: BatteryType

        private constructor(parcel: Parcel) : super(parcel) {
            type = parcel.readInt().let {
                BatteryType.values().find { type -> type.ordinal == it }
            }!!
            viewId = parcel.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeInt(type.ordinal)
            parcel.writeInt(viewId)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
