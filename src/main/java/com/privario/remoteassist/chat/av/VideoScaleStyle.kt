/*
 * Two ways a video can be scaled into its view: fill or fit.
 */
package com.privario.remoteassist.chat.av

enum class VideoScaleStyle {
    FILL,
    FIT
}
