package com.privario.remotecheck.core.manager

import io.reactivex.Observable
import io.reactivex.Single

interface FileUploadManager {

    /**
     * Upload lifecycle stages, exposed both as a current value and as an Observable stream.
     */
    enum class State {
        IDLE,
        WAITING_FOR_REACHABILITY,
        REQUESTING_CREDENTIALS,
        UPLOADING_FILE,
        FINISHED_UPLOADING,
    }

    /**
     * Get current [State]
     */
    val currentState: State

    /**
     * Get current [State] as [Observable]
     */
    val currentStateObservable: Observable<State>

    /**
     * Upload a file.
     */
    fun upload(): Single<Boolean>

    /**
     * Cancel any ongoing uploads
     */
    fun cancelUpload()

    /**
     * Schedule an upload
     */
    fun scheduleUpload(addedNewFile: Boolean = false)

    /**
     * Starts Auto uploading after logging in
     */
    fun startAutoUploadWhenLoggedIn()
}
