/*
 * Mosby view action that passes presenter.currentControls to the view's onControlsUpdated, reading
 * them when run rather than when built.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

@Suppress("unused")
internal class UpdateLevelValueApply2ViewAction<V : ExpandedControl.View>(
  private val presenter: ExpandedControl.Presenter
) : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view.onControlsUpdated(presenter.currentControls)
  }
}
