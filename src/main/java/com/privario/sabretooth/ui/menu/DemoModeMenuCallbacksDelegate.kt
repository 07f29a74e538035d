package com.privario.sabretooth.ui.menu

import android.app.Activity

/**
 * [MenuCallbacksDelegate] for the Demo Mode Menu screen.
 */
interface DemoModeMenuCallbacksDelegate : MenuCallbacksDelegate, ToolbarMenuItemDelegate {

    /**
     * Activity the demo mode menu callbacks work against; it can be swapped since it is a var.
     */
    var activity: Activity

}
