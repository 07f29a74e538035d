package com.privario.clientremote.ui.menu

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate

/**
 * Extra options menu of the onboarding screens. The build has no debug options, so it adds no
 * items and handles no selection.
 */
class DebugExtraOnboardingMenuDelegate(private val context: Context) : ExtraOnboardingMenuDelegate {

    override lateinit var activity: Activity

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = false
}
