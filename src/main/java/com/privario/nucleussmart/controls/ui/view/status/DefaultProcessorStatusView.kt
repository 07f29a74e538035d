package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.util.getSharedBitmapCache

class DefaultProcessorStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProcessorStatusView(context, attrs) {

    private var introRunning = false

    override val processor = DefaultProcessorDrawable(context, getSharedBitmapCache(context), this)

    override var hasIntro = true

    init {
        assignDefaultValues()
    }

    // Part indices: 0 coil, 1 cable, 2 battery, 3 acoustic, 4 processor
    private fun updateAllParts(animate: Boolean) {
        val state = state
        with(processor) {
            changePartState(0, state.coil, animate)
            changePartState(1, state.cable, animate)
            changePartState(2, state.battery, animate)

            // When the processor part is in state 1, the acoustic part is shown as state 1 too,
            // whatever its own value.
            val acousticState =
                if (state.processor == 1) 1 else state.acoustic

            changePartState(3, acousticState, animate)
            changePartState(4, state.processor, animate)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        state as SavedState
        val superState = state.superState
        // Assumes the saved state always carries a superState; a null one throws here.
        super.onRestoreInstanceState(superState!!)

        this.state = state.state
        // The tick is set without animation before parts animate, so it does not flicker on
        // restore.
        processor.setTickExpanded(state.state.isNormal, animate = false)
        updateAllParts(true)
    }

    override fun setState(state: ProcessorState, animated: Boolean) {
        super.setState(state, animated)
        // Any non-normal state cancels the pending intro for good.
        hasIntro = hasIntro && state.isNormal

        // While the intro runs, state is only stored; the intro's end callback applies it.
        if (!hasIntro && !introRunning) {
            updateAllParts(animated)
            processor.setTickExpanded(state.isNormal, animated)
        }
    }

    override fun startIntro() {
        if (hasIntro) {
            introRunning = true
            // coil, cable, processor, acoustic, battery
            val ids = listOf(0, 1, 4, 3, 2)

            // Staggered start: index 0 starts after 400 ms, index 4 after 1200 ms, 200 ms apart.
            val getDelay = { index: Int -> (index + 2) * 200L }

            ids.forEachIndexed { index, id ->
                processor.changePartState(id, 2, animated = false)
                postDelayed({
                    processor.changePartState(id, 0, animated = true) {
                        // The tick expands once the second-to-last part finishes, not the last
                        // one.
                        if (index == ids.size - 2) {
                            processor.setTickExpanded(
                                expand = true,
                                animate = true,
                                delay = 0
                            ) {
                                // Only after the tick finishes are intro flags cleared and the
                                // real state applied; a non-normal state then collapses the tick
                                // again.
                                hasIntro = false
                                introRunning = false
                                updateAllParts(true)
                                if (!state.isNormal) {
                                    processor.setTickExpanded(expand = false, animate = true)
                                }
                            }
                        }
                    }
                }, getDelay(index))
            }
        } else {
            updateAllParts(true)
            processor.setTickExpanded(state.isNormal, animate = true)
        }
    }
}
