/*
 * Lists the non-app destinations the navigation model can ask the view to open.
 */
package com.privario.remoteassist.chat.viewmodel


sealed class ExternalScreen {

    object None : ExternalScreen()

    object ApplicationSettings : ExternalScreen()

    class OpenUrl(
        val url: String
    ) : ExternalScreen()
}
