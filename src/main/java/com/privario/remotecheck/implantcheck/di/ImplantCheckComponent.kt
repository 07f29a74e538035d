/*
 * Declares the presenters ImplantCheck screens take from the graph. Demo and regular components
 * both implement it, so getComponent returns either behind this one type.
 */
package com.privario.remotecheck.implantcheck.di

import com.privario.remotecheck.core.screen.AudiometryContainer
import com.privario.remotecheck.implantcheck.screen.ImplantCheck
import com.privario.remotecheck.implantcheck.screen.ImplantCheckIntro

/**
 * Dagger component that supplies dependencies to ImplantCheck presenters.
 */
internal interface ImplantCheckComponent {

    fun implantCheckIntroPresenter(): ImplantCheckIntro.Presenter

    fun audiometryContainerPresenter(): AudiometryContainer.Presenter

    fun implantCheckPresenter(): ImplantCheck.Presenter
}
