/*
 * Runs one full sync against the local server of AtlasTestSetup. The stored replication session is
 * stale, so the first replication is refused, and after a token refresh the sync completes. It
 * pushes the consent setting in REQUESTED state, keeps the hearing goals pending locally, and
 * pulls goals the server holds for another person of the user. Order matters: login, stale token,
 * store opening, local writes and the server document all come before the sync task.
 */
package com.privario.cds

import android.app.Application
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.ReplicationToken
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientHearingGoals
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.settings.setDataSyncConsent
import com.privario.cds.settings.setHoursInSpeechGoal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdsReplicationTest {
    private val setup = CdsTestSetup()
    /**
     * Kept as a field so that tearDown closes the same server the test fills.
     */
    private val server = setup.atlas.server

    @After
    fun tearDown() = server.close()

    @Test
    fun syncRetriesOnceAfterARefreshThenPushesWhatTheFilterAllowsAndPulls() {
        setup.atlas.logIn("ann")
        val accountManager = setup.atlas.accountManager
        // The stored token keeps the access and refresh tokens and cookie name, and swaps only the
        // replication session id.
        val token = accountManager.retrieveAccessToken().blockingGet()
        // A stale replication session: the first replication is refused.
        accountManager.storeAccessToken(AccessToken(token.accessToken, token.accessTokenExpiryRaw, token.refreshToken, null,
            ReplicationToken(token.replicationToken!!.cookieName, "stale-session", "ann"))).blockingAwait()
        val instance = setup.open()
        instance.setDataSyncConsent(true).blockingAwait()
        instance.setHoursInSpeechGoal(2).blockingAwait()
        val setting = instance.get(CDMOwnedIdentifier(setup.owner, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC),
            com.privario.cdm.CDMClinicalDataSyncSetting.SCHEMA).blockingGet()
        val goals = instance.get(CDMOwnedIdentifier(setup.owner, CDMStaticIdentifiers.Singletons.HEARING_GOALS),
            CDMRecipientHearingGoals.SCHEMA).blockingGet()
        // The clinic stored goals for another person of the user.
        val other = CDMRootIdentifier<CDMIdentifiableEntity>(UUID.randomUUID())
        val clinicGoals = CDMRecipientHearingGoals(300, other, CDMStaticIdentifiers.Singletons.HEARING_GOALS)
        // The document name is derived from the entity's identity, and the body is its JSON minus
        // the identifier keys.
        server.putDocument("ann", CdsIdentifier.fromEntity(clinicGoals).toDocumentName(),
            clinicGoals.toJson() - CdsIdentifier.IDENTIFIER_KEYS)
        // Before any sync, the consent setting is waiting to be pushed.
        assertTrue(instance.isDocumentPushPending(setting))

        // Complete, despite the refused first attempt, shows that replication was retried after
        // the refresh.
        assertEquals(CdsSyncResult.Complete, instance.createCdsSyncTask("test").blockingGet())

        // The refresh stored a new session id in place of the stale one.
        assertNotEquals("stale-session", accountManager.retrieveAccessToken().blockingGet().replicationToken!!.sessionId)
        val pushedSetting = server.document("ann", CdsIdentifier.fromEntity(setting).toDocumentName())!!
        assertEquals(true, pushedSetting.body["enabled"])
        // The state of the pushed document is read back from its name, which encodes REQUESTED.
        assertEquals(CDMDocumentState.REQUESTED.value, CdsIdentifier.fromDocumentName(pushedSetting.id).state?.value)
        assertFalse(instance.isDocumentPushPending(setting))
        // No authorised channel covers the goals, so they stay local.
        assertNull(server.document("ann", CdsIdentifier.fromEntity(goals).toDocumentName()))
        // The goals remain pending after the sync, unlike the setting.
        assertTrue(instance.isDocumentPushPending(goals))
        // The pulled document is readable locally under the other owner with its 300 minutes.
        assertEquals(300, instance.get(CDMOwnedIdentifier(other, CDMStaticIdentifiers.Singletons.HEARING_GOALS),
            CDMRecipientHearingGoals.SCHEMA).blockingGet().timeInSpeechGoalMinutes)
    }
}
