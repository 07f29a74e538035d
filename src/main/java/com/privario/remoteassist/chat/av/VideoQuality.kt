/*
 * Three levels of video quality, declared from poor to strong.
 */
package com.privario.remoteassist.chat.av

enum class VideoQuality {
    POOR,
    WEAK,
    STRONG;
}
