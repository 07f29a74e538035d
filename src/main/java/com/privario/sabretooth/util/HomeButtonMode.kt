package com.privario.sabretooth.util

/**
 * isVisible is false only for HIDDEN.
 */
enum class HomeButtonMode(val isVisible: Boolean) {
    /**
     * Hide the home button
     */
    HIDDEN(false),

    /**
     * Display a default back button, back navigation between fragments / activities
     */
    BACK(true),

    /**
     * Display a custom up icon
     */
    CUSTOM(true);
}
