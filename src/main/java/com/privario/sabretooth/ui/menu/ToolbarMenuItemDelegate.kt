package com.privario.sabretooth.ui.menu

import androidx.appcompat.widget.Toolbar

/**
 * [ToolbarMenuItemDelegate] for defining callbacks to a [Toolbar]'s menu items.
 */
interface ToolbarMenuItemDelegate : Toolbar.OnMenuItemClickListener {

    /**
     * Toolbar counterpart of onCreateOptionsMenu; item clicks arrive through
     * OnMenuItemClickListener.
     */
    fun onCreateOptionsMenu(toolbar: Toolbar): Boolean

}
