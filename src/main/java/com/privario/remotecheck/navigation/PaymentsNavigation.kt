/*
 * Private constants name a settings activity class, an intent extra key and a type value.
 */
package com.privario.remotecheck.navigation

private const val ARG_PAYMENTS_TERMS_TYPE = 13

private const val ENTRY_SETTINGS = "com.privario.nucleussmart.settings.ui.activity.SettingsActivity"

private const val EXTRA_SETTINGS_TYPE = "TYPE"
