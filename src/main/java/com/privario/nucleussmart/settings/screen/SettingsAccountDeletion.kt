package com.privario.nucleussmart.settings.screen

import androidx.annotation.MainThread
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.viewmodel.BaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Manages notifying the user of the consequences of a request for account deletion, and coordinating
 * that request with the server.
 */
object SettingsAccountDeletion {

    /**
     * ViewModel for account deletion settings.
     *
     * @param analyticsLogger Logs to app usage analytics.
     * @param settingsDao Stores user's account deletion status.
     * @param accountDeletionRequest Sends a request for account deletion to the server.
     */
    internal class ViewModel(
        private val analyticsLogger: AnalyticsLogger,
        private val settingsDao: SettingsDao,
        private val accountDeletionRequest: () -> Single<Unit>,
    ) : BaseViewModel() {

        /**
         * Holds the stored-state read and any in-flight deletion request; cleared in onCleared so
         * their main-thread callbacks never touch this ViewModel after it is gone.
         */
        private val disposables = CompositeDisposable()

        /**
         * Starts false and turns true either from the stored flag on init or after a successful
         * request in this session.
         */
        private val _requestSubmissionState: MutableState<Boolean> = mutableStateOf(false)
        val requestSubmissionState: State<Boolean> = _requestSubmissionState

        private val _showLoading: MutableState<Boolean> = mutableStateOf(false)
        val showLoading: State<Boolean> = _showLoading

        /**
         * Starts as Dismiss so observers see no message until one is requested.
         */
        private val _message = MutableLiveData<Message?>(Message.Dismiss)
        val message: LiveData<Message?> = _message

        init {
            // Reads the stored submission flag off the main thread and applies it on the main
            // thread, since setRequestSubmissionState writes Compose state marked @MainThread.
            disposables += settingsDao.getAccountDeletionRequestSubmission()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(::setRequestSubmissionState)
                .subscribe()
        }

        /**
         * Receives the outcome wrapped in a Result so success and failure go through one analytics
         * call.
         */
        private fun logAnalytics(result: Result<Unit>) {
            analyticsLogger.logAccountDeletionRequestResult(result)
        }

        private fun saveRequestSuccess() {
            // Not added to disposables, so the write still completes if the ViewModel is cleared
            // right after a success.
            settingsDao.setAccountDeletionRequestSubmission(true)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        @MainThread
        private fun setMessage(message: Message) {
            _message.value = message
        }

        @MainThread
        private fun setRequestSubmissionState(isSubmitted: Boolean) {
            _requestSubmissionState.value = isSubmitted
        }

        /**
         * Notifies the user of the consequences of a request for account deletion.
         */
        fun intendToRequestAccountDeletion() {
            setMessage(Message.Show.Confirmation)
        }

        override fun onCleared() {
            disposables.clear()
            super.onCleared()
        }

        /**
         * Dismisses any visible message.
         */
        fun onMessageDismissed() {
            // Skips re-posting Dismiss so observers are not notified again when nothing is shown.
            if (message.value !is Message.Dismiss) {
                setMessage(Message.Dismiss)
            }
        }

        /**
         * Sends a request for account deletion to the server.
         *
         * flow:
         * * set show loading
         * * on success:
         *      * set showing that the request was submitted
         *      * save to the database that the request was submitted
         *      * log success to analytics
         * * on failure:
         *      * show the request failure message
         *      * log failure to analytics
         * * set show loading == false
         */
        @Suppress("DuplicatedCode")
        fun requestAccountDeletion() {
            // Loading is set on subscribe and reset in doFinally, which runs after both success
            // and error, so the spinner never stays on.
            disposables += accountDeletionRequest.invoke()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _showLoading.value = true }
                .doFinally { _showLoading.value = false }
                .subscribe({
                    // Updates the in-memory state first so the screen reflects submission before
                    // the stored write finishes.
                    setRequestSubmissionState(true)
                    // Persists the flag so the next ViewModel reads true on init.
                    saveRequestSuccess()
                    logAnalytics(Result.success(Unit))
                }, { e ->
                    setMessage(Message.Show.RequestFailure)
                    // The failure message is set before logging so the user sees it even if
                    // analytics logging throws.
                    logAnalytics(Result.failure(e))
                    SLog.e("Account deletion request failed", e)
                })
        }

        /**
         * The message the user should see.
         */
        sealed class Message {

            /**
             * Message that will be shown.
             */
            sealed class Show : Message() {

                /**
                 * Show the user a confirmation message, to make sure they intend to delete their
                 * account.
                 */
                object Confirmation : Show()

                /**
                 * Show the user a message that their request failed.
                 */
                object RequestFailure : Show()

            }

            /**
             * No message should be shown.
             */
            object Dismiss : Message()

        }

    }

}
