package com.privario.remoteassist.chat.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * A screen to show, and whether it sits earlier in the Screen enum than the previous one.
 */
@StabilityInferred(parameters = 0)
data class NavigationInformation(
    val screen: Screen,
    val isPoppedBack: Boolean
)
