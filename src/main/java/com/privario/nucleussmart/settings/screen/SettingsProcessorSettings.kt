package com.privario.nucleussmart.settings.screen

import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.settings.model.ProcessorBeepValue
import com.privario.nucleussmart.settings.model.ProcessorButtonValue
import com.privario.nucleussmart.settings.model.ProcessorLightValue
import com.privario.nucleussmart.settings.model.ProcessorTapControlValue
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import javax.inject.Inject

/**
 * Top level Contract for the Processor Settings Screen, implemented by a top level Presenter and View.
 */
class SettingsProcessorSettings {

    interface View {

        fun onShowProcessorDoubleTapControlPrompt(currentControl: Control)

    }

    class Presenter @Inject constructor() : Screen.Presenter<View>() {

        // Shows the double tap control prompt once posted to the presenter's handler thread
        private class DoubleTapControlPromptRunnable(
                private val screenPresenter: Screen.Presenter<View>,
                private val presenter: Presenter) : Runnable {
            override fun run() {
                // Reads processorDoubleTapControl when the runnable runs, not when it is built, so
                // it must be set by then or the lateinit read throws.
                screenPresenter.ifViewAttached { it.onShowProcessorDoubleTapControlPrompt(presenter.processorDoubleTapControl) }
            }
        }

        private class UpdateProcessorBeepLambda(
                private val newValue: ProcessorBeepsVal
        ) : Function1<ProcessorBeepValue, ProcessorBeepValue?> {
            override fun invoke(beepValue: ProcessorBeepValue): ProcessorBeepValue? {
                // Keeps the other fields of the current beep value and replaces only what copy
                // takes first with the new value's get().
                return beepValue.copy(newValue.get())
            }
        }

        private class UpdateProcessorLightLambda(
                private val newValue: ProcessorLightsVal
        ) : Function1<ProcessorLightValue, ProcessorLightValue?> {
            override fun invoke(lightValue: ProcessorLightValue): ProcessorLightValue? {
                // Keeps the other fields of the current light value and replaces only what copy
                // takes first with the new value's get().
                return lightValue.copy(newValue.get())
            }
        }

        private class UpdateProcessorDoubleTapControlLambda(
                private val newValue: ProcessorTapControlVal.Enum
        ) : Function1<ProcessorTapControlValue, ProcessorTapControlValue?> {
            override fun invoke(tapControlValue: ProcessorTapControlValue): ProcessorTapControlValue? {
                // The enum is passed as is, unlike the other updates, which unwrap their value
                // with get().
                return tapControlValue.copy(newValue)
            }

        }

        private class UpdateProcessorButtonLambda(
                private val newValue: ProcessorButtonsVal
        ) : Function1<ProcessorButtonValue, ProcessorButtonValue?> {
            override fun invoke(buttonValue: ProcessorButtonValue): ProcessorButtonValue? {
                // Keeps the other fields of the current button value and replaces only what copy
                // takes first with the new value's get().
                return buttonValue.copy(newValue.get())
            }
        }

        /**
         * Must be assigned before a DoubleTapControlPromptRunnable runs, since reading an unset
         * lateinit property throws.
         */
        lateinit var processorDoubleTapControl: Control

    }

}
