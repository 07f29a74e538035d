package com.privario.sabretooth.ui.fragment

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup

/**
 * This extensions provides helper functions for interacting with a [PreferenceFragmentCompat].
 * Each preference key should be defined as a constant with the prefix `R.string`
 */
interface PreferenceExtensions {

    /**
     * Fragment used for every lookup and for resolving string resource keys.
     */
    val thisFragment: PreferenceFragmentCompat

    /**
     * Finds a preference based on its [key].  This will throw an exception if the preference doesn't
     * exist.
     * @param key The preference key to find
     * @return The preference
     */
    fun findPreference(@StringRes key: Int): Preference =
        thisFragment.findPreference(thisFragment.getString(key))!!

    /**
     * Finds a preference in the fragment based on its [key]; the receiver [PreferenceGroup] is not
     * used for the lookup.  This will throw an exception if the preference doesn't exist.
     * @param key The preference key to find
     * @return The preference
     */
    fun PreferenceGroup.findPreference(@StringRes key: Int): Preference =
        thisFragment.findPreference(thisFragment.getString(key))!!

    /**
     * Finds a preference based on its [key].  This will throw an exception if the preference doesn't
     * exist.  This will down-cast the [Preference] to [T].  Do not use this method unless
     * need the specific type and not just the super class.
     * @param key The preference key to find
     * @return The preference
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Preference> findPreferenceAs(@StringRes key: Int): T = findPreference(key) as T
}
