package com.privario.sabretooth.util

/**
 * Heap limit in bytes, read once when this file's class loads, then narrowed to Int.
 */
internal val maxMemory = Runtime.getRuntime().maxMemory().toInt()
