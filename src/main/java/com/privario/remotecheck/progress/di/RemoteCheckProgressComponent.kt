/*
 * Exposes the progress screen presenter to whoever holds the component.
 */
package com.privario.remotecheck.progress.di

import com.privario.remotecheck.progress.screen.RemoteCheckProgress

internal interface RemoteCheckProgressComponent {
    fun remoteCheckProgressPresenter(): RemoteCheckProgress.Presenter
}
