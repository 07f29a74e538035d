package com.privario.nucleussmart.controls.ui.view.status

import com.privario.nucleussmart.controls.model.ProcessorState

/**
 * Adds processor state to a status item, so the container and the concrete views can be driven the
 * same way.
 */
internal interface ProcessorStatusItem : StatusItem {

    /**
     * Provide the new [ProcessorState] for this view.
     *
     * @param state to apply.
     * @param animated whether or not to apply the state with an animation. `true` by default.
     */
    fun setState(state: ProcessorState, animated: Boolean = true)
}
