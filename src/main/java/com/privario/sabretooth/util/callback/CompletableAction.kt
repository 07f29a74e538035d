/*
 * Abstract action, invoked like a function, that reports completion through a callback.
 */
package com.privario.sabretooth.util.callback

abstract class CompletableAction {
    abstract operator fun invoke(onCompleted: () -> Unit)
}
