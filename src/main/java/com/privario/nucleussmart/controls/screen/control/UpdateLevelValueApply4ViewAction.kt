/*
 * Mosby view action that calls onControlsUpdated with presenter.currentControls as they stand when
 * run, not when the action was built.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

@Suppress("unused")
internal class UpdateLevelValueApply4ViewAction<V: ExpandedControl.View>(
    private val presenter: ExpandedControl.Presenter
) : MvpBasePresenter.ViewAction<V> {

  override fun run(view: V) {
    view.onControlsUpdated(presenter.currentControls)
  }
}
