/*
 * Holds one flag saying whether the app runs in demo mode.
 */
package com.privario.nucleussmart.core.util

data class AppMode(val isDemoMode: Boolean)
