/*
 * next supplies one triplet per call, and restart clears whatever state an implementation keeps
 * between calls.
 */
package com.privario.remotecheck.digittriplettest.model

interface TripletGenerator {
    fun next(): Triplet
    fun restart()
}
