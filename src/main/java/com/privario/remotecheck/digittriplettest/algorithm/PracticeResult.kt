/*
 * Two-valued practice outcome, built from a boolean success flag.
 */
package com.privario.remotecheck.digittriplettest.algorithm

enum class PracticeResult {
    FAILED, SUCCESSFUL;

    companion object {
        fun from(isSuccessful: Boolean) = if (isSuccessful) SUCCESSFUL else FAILED
    }

}
