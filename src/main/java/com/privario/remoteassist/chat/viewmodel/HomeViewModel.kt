package com.privario.remoteassist.chat.viewmodel


import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable

/** The ViewModel for the Home screen. */
abstract class HomeViewModel : BaseViewModel() {

    /** Application configuration. */
    abstract val appConfiguration: ApplicationConfiguration

    /**
     * The current error state.
     *
     * Provides information related to the most recent error, or [Option.Empty] if no error currently
     * exists.
     */
    abstract val errorStateObservable: Observable<Option<Throwable>>

    /** Method used when navigating back. */
    abstract fun onNavigateBack()

    /** Request to learn more. */
    abstract fun learnMoreRequested()

    /** Method used when continue is pressed. */
    abstract fun continuePressed()

    /** Method used when the error dialog primary button has been pressed. */
    abstract fun errorDialogOnPrimaryButtonClicked()
}
