/*
 * Drives DiskSoundCheckDao against a temporary folder, blocking on each Rx call so the steps run
 * in order: it checks that saving is allowed, saves one recording, lists it back by recipient, and
 * then deletes it.
 */
package com.privario.nucleussmart.soundcheck.data

import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.transport.simulated.model.createDeviceNumberVal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.util.Date
import java.util.UUID

/** The recording store: a saved recording is listed back with its audio, and deleted. */
class DiskSoundCheckDaoTest {

    /**
     * TemporaryFolder gives each test a fresh root and removes it afterwards, so no recording from
     * another run shows up in a listing.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun savesListsAndDeletesRecordingOfOneRecipient() {
        val dao = DiskSoundCheckDao(folder.root)
        val recipient = UUID.randomUUID()
        val audio = byteArrayOf(1, 2, 3, 4)

        assertTrue(dao.canSaveRecording.blockingGet())
        dao.saveRecording(recipient, Locus.LEFT, Date(), createDeviceNumberVal(), AudioInputVal(),
            1500L, "wav", audio).blockingGet()

        val saved = dao.getSavedRecordings(recipient).toList().blockingGet()
        assertEquals(1, saved.size)
        assertEquals(Locus.LEFT, saved[0].record.locus)
        assertEquals(1500L, saved[0].record.duration)
        assertArrayEquals(audio, saved[0].audioFile.readBytes())
        // A second, random recipient must list nothing, so listings are kept apart per recipient.
        assertTrue(dao.getSavedRecordings(UUID.randomUUID()).toList().blockingGet().isEmpty())

        dao.deleteRecording(saved[0]).blockingAwait()
        assertTrue(dao.getSavedRecordings(recipient).toList().blockingGet().isEmpty())
    }
}
