package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting

/**
 * Charger types, kept visible for tests.
 */
@VisibleForTesting
enum class Charger {
    /**
     * Home charger type
     */
    HomeCharger,

    /**
     * On-the-go (OTG) charger type
     */
    OnTheGoCharger
}
