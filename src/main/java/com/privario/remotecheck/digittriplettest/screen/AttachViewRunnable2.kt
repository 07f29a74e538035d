/*
 * Runnable that asks the screen presenter's ifViewAttached to call onBeginTest on the view,
 * passing the stored laterality and the presenter's current isCheck value.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.screen.Screen

class AttachViewRunnable2 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
  private val laterality: Laterality,
  private val presenter: DigitTripletTest.Presenter
) : Runnable {

  override fun run() {
    screenPresenter.ifViewAttached({ view ->
      view.onBeginTest(laterality, presenter.isCheck)
    })
  }
}
