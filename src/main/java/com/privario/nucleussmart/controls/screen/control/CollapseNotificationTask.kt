/*
 * Runnable that, on each run, builds a nested collapse-notification view action and hands it to
 * the presenter's ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

class CollapseNotificationTask(
        private val presenter: Screen.Presenter<RootControl.View>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(CollapseNotificationNestedViewAction())
    }
}
