package com.privario.nucleussmart.hearingtracker.ui.fragment

/**
 * A goal-selection callback that does nothing, for use where a () -> Unit action is required.
 */
internal object EmptyGoalSelectionAction : () -> Unit {

    override fun invoke() {
        // do nothing
    }
}
