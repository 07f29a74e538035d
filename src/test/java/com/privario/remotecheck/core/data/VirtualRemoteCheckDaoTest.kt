/*
 * Reads the demo store through its Rx singles with blockingGet, so each call completes
 * synchronously. It checks that the first listed request is the one looked up by the demo id, then
 * turns availability off and expects no requests at all.
 */
package com.privario.remotecheck.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Demo data: the demo store holds the clinic's current check request first. */
class VirtualRemoteCheckDaoTest {

    @Test
    fun `the demo check request comes first and goes when none is available`() {
        val dao = VirtualRemoteCheckDao()
        val requests = dao.getRequests().blockingGet()
        assertEquals(VirtualRemoteCheckDao.CHECK_REQUEST_ID, requests.first().id)
        assertEquals(requests.first(), dao.getRequest(VirtualRemoteCheckDao.CHECK_REQUEST_ID).blockingGet())

        dao.isCheckRequestAvailable = false
        assertNull(dao.getRequests().blockingGet())
    }
}
