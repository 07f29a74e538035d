package com.privario.nucleussmart.core.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.privario.nucleussmart.core.exitDemo
import com.privario.nucleussmart.core.databinding.LayoutExitDemoModeBinding
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.util.analytic.analyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate

/**
 * In demo mode, puts an "exit demo" bar in the action bar (or toolbar); pressing it leaves demo
 * mode. Outside demo mode it adds nothing.
 */
class DemoMenuDelegate : DemoModeMenuCallbacksDelegate {

    override lateinit var activity: Activity

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!activity.isDemoMode()) {
            return false
        }
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, null).apply {
            actionView = createExitDemoModeView()
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onCreateOptionsMenu(toolbar: Toolbar): Boolean = onCreateOptionsMenu(toolbar.menu)

    /**
     * The bar handles its own clicks, so no menu item is ever selected through here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = false

    override fun onMenuItemClick(item: MenuItem?): Boolean = onOptionsItemSelected(item)

    private fun createExitDemoModeView() =
        LayoutExitDemoModeBinding.inflate(LayoutInflater.from(activity)).apply {
            btnExitDemoMode.setOnClickListener {
                activity.analyticsLogger.logExitDemoMode(DemoMode.Exit.ACTIONBAR_OVERLAY)
                activity.exitDemo()
            }
        }.root
}
