/*
 * Shows SP20 processor status by mapping each ProcessorState to a part state for
 * SP20ProcessorDrawable and expanding the tick only when the state is normal; the view has no
 * intro.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet

import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.util.getSharedBitmapCache

/**
 * Processor status view for the SP20 processor.
 */
internal class SP20ProcessorStatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ProcessorStatusView(context, attrs) {

    /**
     * The view passes itself as the drawable's callback.
     */
    override val processor = SP20ProcessorDrawable(context, context.getSharedBitmapCache(), this, mode)
    override var hasIntro: Boolean = false

    init {
        assignDefaultValues()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        state as ProcessorStatusView.SavedState

        // The saved state must hold a non-null superState or this throws, and the restored part
        // change is replayed with animation.
        super.onRestoreInstanceState(state.superState!!)
        this.state = state.state
        processor.setTickExpanded(state.state.isNormal, false)
        processor.changeState(state.state.toSP20State(), true)
    }

    override fun startIntro() {}

    override fun setState(state: ProcessorState, animated: Boolean) {
        super.setState(state, animated)
        processor.changeState(state.toSP20State(), animated)
        processor.setTickExpanded(state.isNormal, animated)
    }

    // Maps the view's current state to a part state: 1 alert, 2 disabled, 0 normal
    private fun ProcessorState.toSP20State(): Int = when {
        // Alert is checked first, so any item equal to 1 shows alert even when the state is also
        // disabled.
        state.items.values.any { it == 1 } -> 1
        state.isDisabled -> 2
        else -> 0
    }
}
