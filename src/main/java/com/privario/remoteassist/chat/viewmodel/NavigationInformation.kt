/*
 * Pairs a screen with whether reaching it counts as moving backwards.
 */
package com.privario.remoteassist.chat.viewmodel


data class NavigationInformation(
    val screen: Screen,
    val isPoppedBack: Boolean
)
