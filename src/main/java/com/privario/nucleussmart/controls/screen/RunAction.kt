/*
 * RxJava consumer that simply invokes each emitted lambda, e.g. WaitingForRebootActions output.
 */
package com.privario.nucleussmart.controls.screen

import io.reactivex.functions.Consumer

/**
 * Executes an action.
 */
internal object RunAction : Consumer<() -> Unit> {
    override fun accept(action: () -> Unit) {
        action()
    }
}
