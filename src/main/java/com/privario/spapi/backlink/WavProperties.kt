package com.privario.spapi.backlink

typealias BitsPerSample = Short
typealias Channels = Short

/**
 * Data class holding the wav properties such as number of channels, sample rate and audio bit depth
 */
data class WavProperties(val channels: Channels, val sampleRate: Int, val bitsPerSample: BitsPerSample)
