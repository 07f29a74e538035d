/*
 * Predicate that matches only the check state whose id is VirtualRemoteCheckDao.CHECK_STATE_ID.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckState

private object CheckStateIdMatcher : (CDMRecipientCheckState) -> Boolean by ({
    it.id == VirtualRemoteCheckDao.CHECK_STATE_ID
})
