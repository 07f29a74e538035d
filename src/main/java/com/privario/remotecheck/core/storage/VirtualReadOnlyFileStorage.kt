/*
 * Reports pending files from a mutable flag: pending whenever isAllDataUploaded is false.
 */
package com.privario.remotecheck.core.storage

import io.reactivex.Single

internal class VirtualReadOnlyFileStorage(
    var isAllDataUploaded: Boolean
) : ReadOnlyFileStorage {

    override fun hasPendingFiles(): Single<Boolean> = Single.just(!isAllDataUploaded)
}
