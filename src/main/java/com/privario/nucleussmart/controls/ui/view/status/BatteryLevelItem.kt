/*
 * Extends StatusItem with resetting the battery display and showing a BatteryLevelState, each
 * optionally animated.
 */
package com.privario.nucleussmart.controls.ui.view.status

import com.privario.nucleussmart.controls.model.BatteryLevelState

interface BatteryLevelItem : StatusItem {
    fun reset(animate: Boolean = true)
    fun setState(state: BatteryLevelState, animate: Boolean = true)
}
