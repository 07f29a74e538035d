package com.privario.clientremote.ui.menu

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate

/**
 * Extra options menu of the app's screens. The build has no debug options, so it adds no items
 * and handles no selection.
 */
class DebugMenuDelegate(private val context: Context) : ExtraMenuDelegate {

    override lateinit var activity: Activity

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = false
}
