package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest

/**
 * Filters the check request list to only contain the `VirtualRemoteCheckDao.CHECK_REQUEST_ID` object.
 */
internal object ModifyCheckRequestMatcher : (CDMRecipientCheckRequest) -> Boolean
by ({ it.id == VirtualRemoteCheckDao.CHECK_REQUEST_ID })
