package com.privario.remoteassist.chat.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Requests to leave the app for another screen, published through
 * NavigationViewModel.externalScreen.
 */
@StabilityInferred(parameters = 0)
sealed class ExternalScreen {

    @StabilityInferred(parameters = 0)
    object None : ExternalScreen()

    @StabilityInferred(parameters = 0)
    object ApplicationSettings : ExternalScreen()

    @StabilityInferred(parameters = 0)
    class OpenUrl(
        val url: String
    ) : ExternalScreen()
}
