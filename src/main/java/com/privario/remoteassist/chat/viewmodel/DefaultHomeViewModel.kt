/*
 * Drives the Remote Assist home screen. Continuing runs an app-version check in viewModelScope,
 * then either opens the get-started screen or publishes the failure, and thrown exceptions are
 * published the same way through errorHandler. Errors live in errorStateSubject, and dismissing
 * the error dialog exits Remote Assist when one is held, then clears it.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.CheckResult
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The default [HomeViewModel].
 *
 * @param appConfiguration Configuration specific to the consuming application.
 * @param remoteAssistContext Holder for context information that is specific to the Remote Assist feature.
 */
@Suppress("LongParameterList")
class DefaultHomeViewModel(
    private val chatNavigation: RemoteAssistChatNavigation,
    private val remoteAssistIsUsableVerifier: RemoteAssistIsUsableVerifier,
    override val appConfiguration: ApplicationConfiguration,
    remoteAssistContext: RemoteAssistContext
) : HomeViewModel() {

    /**
     * Attached only to continuePressed's coroutine; it logs the exception and emits it, so a
     * thrown failure becomes the current error state like a Failed result.
     */
    private val errorHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            SLog.e("Something went wrong when running a check on the remote care configuration", exception)
            errorStateSubject.onNext(Option.create(exception))
        }
    }

    /**
     * Runs on every construction, so credentials in the shared context are cleared whenever this
     * view model is created.
     */
    init {
        remoteAssistContext.resetCredentials()
    }

    /**
     * Declared after errorHandler, which reads it only when an exception is handled after
     * construction; as a BehaviorSubject it replays the latest error or Option.Empty to new
     * observers.
     */
    internal val errorStateSubject: BehaviorSubject<Option<Throwable>> = BehaviorSubject.create()

    private val terminateToNsa: Boolean
        get() = errorStateSubject.value?.toNullable() != null

    override val errorStateObservable: Observable<Option<Throwable>> =
        errorStateSubject

    override fun continuePressed() {
        viewModelScope.launch(errorHandler) {
            val result = remoteAssistIsUsableVerifier.checkForValidAppVersion()

            if (result is CheckResult.Failed) {
                errorStateSubject.onNext(Option.create(result.error))
            } else if (result == CheckResult.Passed) {
                chatNavigation.goToGetStartedScreen()
            }
        }
    }

    override fun errorDialogOnPrimaryButtonClicked() {
        // terminateToNsa is read before the reset below, so an error that was held leads to an
        // exit, and the state is cleared either way.
        if (terminateToNsa) {
            chatNavigation.exitRemoteAssist()
        }
        errorStateSubject.onNext(Option.Empty)
    }

    override fun learnMoreRequested() {
        chatNavigation.goToAboutScreen()
    }

    override fun onNavigateBack() {
        chatNavigation.onNavigateBack()
    }
}
