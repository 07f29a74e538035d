package com.privario.nucleussmart.fmp.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.customview.view.AbsSavedState
import com.privario.nucleussmart.fmp.R

/**
 * A simple custom widget that represents a switch between two states. It is possible to define
 * texts titles for each button to present the states user-friendly.
 */
class SimpleSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The listener property is declared after init, but property initialisers and init blocks run
     * in order, so it is null here and only set afterwards.
     */
    init {
        // Create children views
        inflate(context, R.layout.view_simple_switch, this)

        // Assign titles if set in xml
        val styledAttrs = context.obtainStyledAttributes(attrs,
            R.styleable.SimpleSwitch
        )
        findViewById<Button>(R.id.btn_left)!!.text =
            styledAttrs.getText(R.styleable.SimpleSwitch_textLeft)
        findViewById<Button>(R.id.btn_right)!!.text =
            styledAttrs.getText(R.styleable.SimpleSwitch_textRight)
        // TypedArray must be recycled after reading.
        styledAttrs.recycle()

        // Set initial selected state to the left button
        findViewById<Button>(R.id.btn_left)!!.isSelected = true

        // Assign button click handlers
        val onSwitchClick = OnClickListener { v ->
            val btnId = selectedId

            // Exit if same button was clicked
            if (btnId == v.id) return@OnClickListener

            // The selection is changed before the listener is called, so the listener sees the new
            // state.
            v.isSelected = true
            getOtherButton(v).isSelected = false

            onSwitchListener?.invoke(v.id)
        }

        findViewById<Button>(R.id.btn_left)!!.setOnClickListener(onSwitchClick)
        findViewById<Button>(R.id.btn_right)!!.setOnClickListener(onSwitchClick)
    }

    /** Listener for switch events, invoked with the id of the newly selected button */
    var onSwitchListener: ((Int) -> Unit)? = null

    /**
     * Returns another button in the widget.
     *
     * @param btn button to be excluded.
     * @return another button.
     */
    private fun getOtherButton(btn: View): Button {
        // Any id other than the left button is treated as the right one.
        val otherBtnId = if (btn.id == R.id.btn_left) {
            R.id.btn_right
        } else {
            R.id.btn_left
        }
        return findViewById<Button>(otherBtnId)!!
    }

    /**
     * It is derived only from the left button's selected flag; if neither button is selected, it
     * reports the right one.
     */
    private val selectedId: Int
        /**
         * Returns currently selected button id
         *
         * @return button id
         */
        get() = if ((findViewById<View>(R.id.btn_left) as Button).isSelected) R.id.btn_left
            else R.id.btn_right

    /**
     * Goes through callOnClick, so a restored change notifies onSwitchListener; it does nothing if
     * the id is already selected or unknown.
     */
    private fun setSelectedId(value: Int) {
        when (value) {
            R.id.btn_left -> findViewById<View>(R.id.btn_left) as Button?
            R.id.btn_right -> findViewById<View>(R.id.btn_right) as Button?
            else -> null
        }?.callOnClick()
    }

    override fun onSaveInstanceState(): Parcelable {
        // EMPTY_STATE stands in for a null parent state, which BaseSavedState does not accept.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            selectedId = this@SimpleSwitch.selectedId
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as SavedState)
        super.onRestoreInstanceState(state.superState)
        setSelectedId(state.selectedId)
    }

    /** Sets selected button without notifying [onSwitchListener] */
    fun setSelectedButton(id: Int) {
        // Throws if the id is not a Button in this view.
        val selectedBtn = findViewById<View>(id) as Button
        selectedBtn.let {
            it.isSelected = true
            getOtherButton(it).isSelected = false
        }
    }

    class SavedState : BaseSavedState {

        /** Id of the button that holds a Selected state */
        var selectedId: Int = R.id.btn_left

        private constructor(parcel: Parcel) : super(parcel) {
            selectedId = parcel.readInt()
        }

        /**
         * Creates a saved state on top of the state of the superclass.
         *
         * @param superState The state of the superclass of this view.
         */
        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            // Must be written after the superclass data, in the same order the parcel constructor
            // reads it.
            parcel.writeInt(selectedId)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
