package com.privario.sabretooth.util

import java.util.Random

/**
 * Generates a random number between [start] and [end] (exclusive).
 */
fun Random.between(start: Int, end: Int): Int = start + nextInt(end - start)

/**
 * Returns true if a random number below [percentage] percent is generated between 0 (inclusive) and
 * 100 (exclusive).
 */
fun Random.percentage(percentage: Float) = nextFloat() < percentage / 100
