package com.privario.cds.account

import android.app.Application
import com.privario.cds.CdsTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAccountInformationTest {
    private val setup = CdsTestSetup()
    private val atlas = setup.atlas

    @After
    fun tearDown() = atlas.server.close()

    @Test
    fun accountFromTheCloudDomainGivesTheStoreContextOfItsUser() {
        atlas.logIn("ann")
        val domain = atlas.atlas.endpoint.get5UserDomain().blockingGet()
        val user = atlas.atlas.endpoint.get5User().blockingGet()
        val recipientOnProcessor = UUID.randomUUID()

        val account = UserAccountInformation(domain, user)
        val context = account.toCdsContext(recipientOnProcessor, atlas.atlas.config.url)!!

        assertEquals(user.id, account.owner.cdmPerson.id.idString)
        assertEquals(user.privarioId, account.user!!.privarioId)
        assertFalse(account.isRecipient)
        assertEquals(user.id, context.userId.idString)
        assertEquals(user.username, context.usernamePersonId.idString)
        assertEquals(recipientOnProcessor, context.recipientIdFromSp)
        setup.cds.setContext(context).blockingAwait()
        assertEquals("cds-${user.privarioId.lowercase()}-unknown.cblite2",
            File(setup.cds.maybeInstance().blockingGet().databaseFile!!.path).name)
    }
}
