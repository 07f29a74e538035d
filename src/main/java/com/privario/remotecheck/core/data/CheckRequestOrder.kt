package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest

/**
 * Sorts the check request list to ensure the `VirtualRemoteCheckDao.CHECK_REQUEST_ID` object is always first.
 */
class CheckRequestOrder<T> : Comparator<CDMRecipientCheckRequest> by (compareBy({
    /**
     * false sorts before true, so the fixed check request comes first and the rest keep their
     * order.
     */
    if(it.id != VirtualRemoteCheckDao.CHECK_REQUEST_ID) true else false
}))
