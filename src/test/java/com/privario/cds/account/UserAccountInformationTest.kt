/*
 * Two tests around UserAccountInformation. The first builds it from the cloud's user domain and
 * user after logging in "ann", then checks the CdsContext it produces and the database that
 * context opens. The second runs under App and stores the account through the CdsAccountDao that
 * CdsComponent provides, then reads it back. It always removes the analytics log handlers
 * afterwards.
 */
package com.privario.cds.account

import android.app.Application
import com.privario.cds.CdsComponent
import com.privario.cds.CdsTestSetup
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // toCdsContext returns a nullable context, and the !! requires one to be built for this
        // account.
        val context = account.toCdsContext(recipientOnProcessor, atlas.atlas.config.url)!!

        assertEquals(user.id, account.owner.cdmPerson.id.idString)
        assertEquals(user.privarioId, account.user!!.privarioId)
        // Unlike the contexts of CdsTestSetup, the account built from this user is not a
        // recipient's.
        assertFalse(account.isRecipient)
        assertEquals(user.id, context.userId.idString)
        // The cloud user's username becomes the context's usernamePersonId.
        assertEquals(user.username, context.usernamePersonId.idString)
        assertEquals(recipientOnProcessor, context.recipientIdFromSp)
        setup.cds.setContext(context).blockingAwait()
        // The lowercased privarioId and the "unknown" environment for the local server's URL make
        // up the database name.
        assertEquals("cds-${user.privarioId.lowercase()}-unknown.cblite2",
            File(setup.cds.maybeInstance().blockingGet().databaseFile!!.path).name)
    }

    /** The app's graph hands the feature parts the account store through `CdsComponent`. */
    @Test
    @Config(application = App::class)
    fun theAppHandsTheAccountStoreOnThroughCdsComponent() {
        try {
            atlas.logIn("ann")
            val user = atlas.atlas.endpoint.get5User().blockingGet()
            val account = UserAccountInformation(atlas.atlas.endpoint.get5UserDomain().blockingGet(), user)
            val app = RuntimeEnvironment.getApplication() as App
            // getComponent is called with false, and the !! requires the App graph to supply
            // CdsComponent.
            val dao = app.getComponent<CdsComponent>(CdsComponent::class, false)!!.provideAtlasAccountDao()

            dao.setUserAccountInformation(account).blockingAwait()
            // A second lookup of the component must still see the account stored through the
            // first.
            val stored = app.getComponent<CdsComponent>(CdsComponent::class, false)!!.provideAtlasAccountDao()
                .getUserAccountInformation().blockingGet()!!
            assertEquals(user.id, stored.owner.cdmPerson.id.idString)
            assertEquals(user.privarioId, stored.user!!.privarioId)
        } finally {
            // Placed in finally so the handler goes even when an assertion fails.
            removeAppAnalyticsLogHandlers()
        }
    }
}
