/*
 * Three screen rotation buckets, each with its angle in degrees, where left is negative.
 */
package com.privario.remoteassist.chat.av

enum class RotationDegree(val degree: Float) {
    LEFT_90(-90.0f),
    NO(0.0f),
    RIGHT_90(90.0f)
}
