package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.customview.view.AbsSavedState

import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel

/**
 * Container for the different [ProcessorStatusView]s available for the [ProcessorModel]s.
 */
internal class ProcessorStatusViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ProcessorStatusItem {

    private var locus: Locus? = null
    private var laterality: Laterality = Laterality.Unilateral()

    /**
     * The current [ProcessorModel]. Changing it replaces the inner [ProcessorStatusView].
     */
    var model: ProcessorModel = ProcessorModel.CP1000
        set(value) {
            // Setting the same model keeps the existing inner view and its state.
            if (field == value) {
                return
            }

            field = value

            // The new view copies id, intro and availability from the old one, so saved state
            // keyed by id still matches.
            view = view.let {
                // model already returns the new value here because field was assigned above.
                when (model) {
                    ProcessorModel.CP1000,
                    ProcessorModel.CP1001,
                    ProcessorModel.CP1002 -> DefaultProcessorStatusView(context)
                    ProcessorModel.CP1150 -> SP20ProcessorStatusView(context)
                }.apply {
                    id = it.id
                    hasIntro = it.hasIntro
                    isAvailable = it.isAvailable
                    // Laterality and locus are kept in the container so a replacement view can get
                    // the same side.
                    setSide(this@ProcessorStatusViewContainer.laterality, this@ProcessorStatusViewContainer.locus)
                }
            }

            // Only one inner view is ever attached at a time.
            removeAllViews()
            addView(view)
        }

    /**
     * A single instance of [ProcessorStatusView] that it is added to the current FrameLayout.
     * It changes depending on the [ProcessorModel].
     */
    private var view: ProcessorStatusView = DefaultProcessorStatusView(context).apply {
        // A generated id lets the framework save and restore the inner view's state.
        id = View.generateViewId()
        setSide(this@ProcessorStatusViewContainer.laterality, this@ProcessorStatusViewContainer.locus)
    }

    init {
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

    override fun onRestoreInstanceState(state: Parcelable) {
        @Suppress("CAST_NEVER_SUCCEEDS")
        val ss = state as SavedState
        // The id is restored before the model, so a view replaced by the model setter inherits the
        // restored id.
        super.onRestoreInstanceState(ss.superState)

        view.id = ss.viewId
        model = ss.model
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        return SavedState(superState).apply {
            model = this@ProcessorStatusViewContainer.model
            viewId = view.id
        }
    }

    override fun setSide(laterality: Laterality, locus: Locus?) {
        this.laterality = laterality
        this.locus = locus

        view.setSide(laterality, locus)
    }

    override fun setState(state: ProcessorState, animated: Boolean) {
        view.setState(state, animated)
    }

    override fun startIntro() {
        view.startIntro()
    }

    /**
     * Class to save the [ProcessorModel] and the id of the inner view into the [Parcel].
     */
    class SavedState : BaseSavedState {

        /**
         * A fresh id is the default until a parcel supplies the saved one.
         */
        var viewId: Int = View.generateViewId()
        lateinit var model: ProcessorModel

        private constructor(parcel: Parcel) : super(parcel) {
            // Throws if the saved index matches no ProcessorModel.
            model = ProcessorModel.find(parcel.readInt())!!
            viewId = parcel.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            // Written in the same order the parcel constructor reads: model index, then view id.
            out.writeInt(model.index)
            out.writeInt(viewId)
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
