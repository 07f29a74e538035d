package com.privario.remotecheck.core.utils

import com.privario.cds.CompositeException
import com.privario.cds.DocumentErrorInfo
import com.privario.cds.DocumentResolutionError
import com.privario.remotecheck.core.data.DataIntegrityError

/**
 * Walks nested CompositeExceptions recursively, appending each unresolved document's info into the
 * same list; a null error list adds nothing.
 */
private fun collectNotResolvedDocumentIds(
    exception: CompositeException,
    collection: MutableList<DocumentErrorInfo>
): MutableList<DocumentErrorInfo> {
    exception.getErrors()?.forEach { e ->
        when (e) {
            is DocumentResolutionError -> collection
                .add(e.documentInfo)
            is CompositeException -> collectNotResolvedDocumentIds(e,
                collection
            )
        }
    }
    return collection
}

// Some DocumentResolutionError are wrapped inside CompositeException -> difficult to read full cause. So we try to determine if
// the containing exceptions are of that type and turn them into a DataIntegrityError.
fun Throwable.maybeDataIntegrityError(): Throwable = when {
    this is DocumentResolutionError -> DataIntegrityError(listOf(this.documentInfo))
    this is CompositeException -> {
        val notResolvedDocumentList = collectNotResolvedDocumentIds(this, mutableListOf())
        if (notResolvedDocumentList.isEmpty()) {
            this
        } else {
            DataIntegrityError(notResolvedDocumentList)
        }
    }
    else -> this
}
