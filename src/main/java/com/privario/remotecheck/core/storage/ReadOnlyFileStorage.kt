package com.privario.remotecheck.core.storage

import io.reactivex.Single

/**
 * Reports whether any captured photos still wait for upload; implementations decide where that
 * answer comes from.
 */
interface ReadOnlyFileStorage {

    /**
     * Returns true if there is any captured photos have not been uploaded yet.
     */
    fun hasPendingFiles(): Single<Boolean>

}
