package com.privario.remotecheck.core.storage

import android.content.Context
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.sabretooth.rx.createSingleOnIo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * A read-only file storage for photo files of remote check.
 *
 * All read operations of the file storage will be happen on io thread
 */
open class SystemReadOnlyFileStorage internal constructor(
    private val remoteCheckDao: RemoteCheckDao,
    private val context: Context
) : ReadOnlyFileStorage {

    /**
     * True only when the recipient's photo folder holds at least one matching file; a missing
     * folder counts as none.
     */
    override fun hasPendingFiles(): Single<Boolean> =
        getPendingPhotoFiles().map { it.second.isNotEmpty() }

    /**
     * Get the remote check root directory on caller's FS, e.g. /data/***/files for the full path
     */
    protected fun getRootDir(): Single<File> = createSingleOnIo {
        // Photos live under the app's private files directory, so no storage permission is
        // involved.
        context.filesDir
    }

    /**
     * Get folder with the given name inside the root dir. The folder might not exist yet
     */
    protected fun getFolder(name: String): Single<File> =
        getRootDir().map { rootDir ->
            File(rootDir, name)
        }

    /**
     * Get list of pending photo files associate with it's root person id
     */
    protected fun getPendingPhotoFiles(): Single<Pair<CDMRootIdentifier<CDMPerson>, Array<File>>> {
        // Fails with RecipientIdRetrievalError when no person id is stored, so callers must handle
        // that error rather than expect false.
        return getRecipientId()
            .flatMap(fun(personId: CDMRootIdentifier<CDMPerson>): Single<Pair<CDMRootIdentifier<CDMPerson>, Array<File>>> {
                // Photos are grouped per recipient, e.g. remotecheck_isp/<idString>, so one
                // person's files never count for another.
                return getFolder("$ISP_FOLDER/${personId.idString}")
                    .map { folder ->
                        if (!folder.exists() || !folder.isDirectory) {
                            // A missing path, or a plain file at that path, is treated as having
                            // no pending photos.
                            Pair(personId, emptyArray<File>())
                        } else {
                            // listFiles returns null on an I/O error; that case is also reported
                            // as an empty array.
                            Pair(
                                personId,
                                (folder.listFiles { file -> file.name.endsWith(PHOTO_FILE_EXTENSION) }
                                    ?: emptyArray()))
                        }
                    }
            }).subscribeOn(Schedulers.io())
    }

    /**
     * An empty Maybe from the DAO becomes an error so downstream flatMap never silently completes.
     */
    protected fun getRecipientId(): Single<CDMRootIdentifier<CDMPerson>> {
        return remoteCheckDao.getRootPersonId()
            .switchIfEmpty(Single.error(RecipientIdRetrievalError()))
            .subscribeOn(Schedulers.io())
    }

    protected companion object {
        // relative path to the folder
        const val ISP_FOLDER = "remotecheck_isp"
        /**
         * Matching is a case-sensitive suffix check, so ".jpg" or ".JPEG" files are not counted as
         * pending.
         */
        const val PHOTO_FILE_EXTENSION = ".jpeg"
    }

}
