package com.privario.sabretooth.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate
import com.privario.sabretooth.util.HomeAsUpEnabledDelegate
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Base activity of the app's screens: it hands its lifecycle to the [lifecycleDelegate]s, its
 * options menu to the [menuDelegates], and shows the home button as [homeButtonMode] says.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * ViewModel factory
     */
    lateinit var providerFactory: ViewModelProvider.Factory

    /**
     * Delegates that receive the lifecycle callbacks of this activity, in list order.
     */
    open val lifecycleDelegate: List<ActivityLifecycleDelegate> = emptyList()

    /**
     * How the home button is shown; by default a back button unless this is the task root with an
     * empty back stack.
     */
    open val homeButtonMode: HomeButtonMode by HomeAsUpEnabledDelegate(this)

    /**
     * Delegates that add to and handle the options menu.
     */
    val menuDelegates: MutableList<MenuCallbacksDelegate> = mutableListOf()

    /**
     * Inflates a view binding with [inflate], sets its root as the content view and returns it.
     */
    fun <VB : ViewBinding> setContentView(inflate: (LayoutInflater) -> VB): VB =
        inflate(layoutInflater).also { setContentView(it.root) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleDelegate.forEach { it.onActivityCreated(this, savedInstanceState) }
        supportFragmentManager.addOnBackStackChangedListener { updateHomeButton() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        updateHomeButton()
    }

    override fun onStart() {
        super.onStart()
        lifecycleDelegate.forEach { it.onActivityStarted(this) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleDelegate.forEach { it.onActivityResumed(this) }
    }

    override fun onPause() {
        lifecycleDelegate.forEach { it.onActivityPaused(this) }
        super.onPause()
    }

    override fun onStop() {
        lifecycleDelegate.forEach { it.onActivityStopped(this) }
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        lifecycleDelegate.forEach { it.onActivitySaveInstanceState(this, outState) }
    }

    override fun onDestroy() {
        lifecycleDelegate.forEach { it.onActivityDestroyed(this) }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleDelegate.forEach { it.onActivityNewIntent(this, intent) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleDelegate.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Every delegate adds its items; the menu shows when any of them asks for it.
        val shown = menuDelegates.map { it.onCreateOptionsMenu(menu) }.any { it }
        return super.onCreateOptionsMenu(menu) || shown
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && homeButtonMode == HomeButtonMode.BACK) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return menuDelegates.any { it.onOptionsItemSelected(item) } || super.onOptionsItemSelected(item)
    }

    private fun updateHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(homeButtonMode.isVisible)
    }
}
