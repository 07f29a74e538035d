package com.privario.remoteassist.chat.viewmodel

import com.privario.sabretooth.viewmodel.BaseViewModel

/**
 * ViewModel for the Remote Assist about screen.
 */
abstract class AboutViewModel : BaseViewModel() {

    /**
     * Called when the user leaves the about screen.
     */
    abstract fun onLeaveScreen()
}
