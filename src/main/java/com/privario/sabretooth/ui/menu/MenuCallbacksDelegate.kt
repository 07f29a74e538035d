package com.privario.sabretooth.ui.menu

import android.view.Menu
import android.view.MenuItem

/**
 * [MenuCallbacksDelegate] for defining options menu callbacks.
 */
interface MenuCallbacksDelegate {

    fun onCreateOptionsMenu(menu: Menu): Boolean

    /**
     * Item is nullable, so implementations must handle a null selection.
     */
    fun onOptionsItemSelected(item: MenuItem?): Boolean
}
