/*
 * Runnable with the same effect as UpdateLevelValueApply2: it gives screenPresenter.ifViewAttached
 * an action that refreshes the view with presenter.currentControls.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

@Suppress("unused")
internal class UpdateLevelValueApply4(
    private val screenPresenter: Screen.Presenter<ExpandedControl.View>,
    private val presenter: ExpandedControl.Presenter
) : Runnable {

  override fun run() {
    screenPresenter.ifViewAttached(UpdateLevelValueApply4ViewAction<ExpandedControl.View>(presenter))
  }
}
