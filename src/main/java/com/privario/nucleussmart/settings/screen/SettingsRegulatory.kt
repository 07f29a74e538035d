/*
 * Pushes the regulatory part number and UDI from ApplicationConfiguration to the view each time a
 * view is attached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

/**
 * Unified implementation of all Regulatory MOSBY Views and Presenters
 */
object SettingsRegulatory {

    interface View : Screen.View<Error> {

        fun onUpdatePartNumber(partNumber: String)

        fun onUpdateUdi(udi: String)

    }

    sealed class Error : Screen.Error() {
    }

    class Presenter @Inject constructor(
        private val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        // override attach view to push the available values into the View
        override fun attachView(view: View) {
            super.attachView(view)
            // Pushes the values directly when already on the handler's looper thread; otherwise it
            // posts them to that thread, so the view receives them there either way.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onUpdatePartNumber(appConfiguration.regulatoryPartNumber)
                    it.onUpdateUdi(appConfiguration.udi)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onUpdatePartNumber(appConfiguration.regulatoryPartNumber)
                        it.onUpdateUdi(appConfiguration.udi)
                    }
                }
            }
        }

    }
}
