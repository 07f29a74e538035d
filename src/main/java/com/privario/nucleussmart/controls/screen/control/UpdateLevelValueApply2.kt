/*
 * Runnable that builds a new action on each run and gives it to screenPresenter.ifViewAttached;
 * the action refreshes the view with presenter.currentControls.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

@Suppress("unused")
internal class UpdateLevelValueApply2(
  private val screenPresenter: Screen.Presenter<ExpandedControl.View>,
  private val presenter: ExpandedControl.Presenter
) : Runnable {

  override fun run() {
    screenPresenter.ifViewAttached(UpdateLevelValueApply2ViewAction<ExpandedControl.View>(presenter))
  }
}
