/*
 * Holds a subscriber's video view, its size and whether it has audio.
 */
package com.privario.remoteassist.chat.av

import android.util.Size
import android.view.View

class SubscriberInformation(
    val view: View,
    val size: Size,
    val hasAudio: Boolean
)
