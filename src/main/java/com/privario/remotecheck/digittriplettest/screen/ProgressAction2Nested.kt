/*
 * Mosby view action that holds an AlgorithmProgress and, whenever it runs, reads its progress
 * value then and passes it to the view's onUpdateProgress.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProgressAction2Nested constructor(
  private val progress: AlgorithmProgress
) : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) {
    view.onUpdateProgress(progress.progress)
  }
}
