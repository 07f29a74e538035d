package com.privario.remotecheck.core.model

/**
 * Analytics speech in noise phase
 */
enum class AnalyticsSpeechInNoisePhase(val description: String) {
    /**
     * Both phases report a "DTT" prefix in their description.
     */
    PRACTICE("DTT Practice"),
    TEST("DTT Test")
}
