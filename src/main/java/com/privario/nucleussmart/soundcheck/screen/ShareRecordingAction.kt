/*
 * Mosby view action that hands the given file to the SoundCheck view's onShareRecording when run.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.io.File

class ShareRecordingAction<V : MvpView>(private val shareFile: File) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onShareRecording(shareFile)
    }
}
