/*
 * Mosby view action that passes a locus and its start flag to onPlaybackStateChanged, and the cast
 * throws if the view is not a SoundCheck.View.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class PlaybackStateChangedAction<V : MvpView>(private val locus: Locus, private val start: Boolean): MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) { (view as SoundCheck.View).onPlaybackStateChanged(locus, start) }
}
