/*
 * Robolectric tests of CdsInstance, each opened through CdsTestSetup with a recipient context.
 * They cover one database per user and environment, insert, save and update with their audit data,
 * the order in which get prefers document states, queries by schema, owner and filter with
 * projections, and the data sync consent setting. goals builds the hearing goals singleton for an
 * owner and state, and goalsId finds the setup owner's copy whatever its state.
 */
package com.privario.cds

import android.app.Application
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientHearingGoals
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.asCDMValue
import com.privario.cdm.value
import com.privario.cds.dao.CdsDataSyncDao
import com.privario.cds.settings.DataSyncConsentResult
import com.privario.cds.settings.getDataSyncConsent
import com.privario.cds.settings.getHoursInSpeechGoal
import com.privario.cds.settings.setDataSyncConsent
import com.privario.cds.settings.setHoursInSpeechGoal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdsInstanceTest {
    /**
     * JUnit makes a new test object per test method, so every test gets a fresh setup, owner and
     * local server, and tearDown closes that server.
     */
    private val setup = CdsTestSetup()

    @After
    fun tearDown() = setup.atlas.server.close()

    /**
     * Every goals document uses the HEARING_GOALS singleton id, so only owner and state tell them
     * apart. The unchecked cast fits the owner to the constructor's identifier type.
     */
    private fun goals(minutes: Int, state: CDMDocumentState? = null, owner: CDMRootIdentifier<*> = setup.owner) =
        @Suppress("UNCHECKED_CAST")
        CDMRecipientHearingGoals(minutes, owner as CDMRootIdentifier<com.privario.cdm.CDMIdentifiableEntity>,
            CDMStaticIdentifiers.Singletons.HEARING_GOALS, documentState = state?.asCDMValue)

    private val goalsId = CDMOwnedIdentifier(setup.owner, CDMStaticIdentifiers.Singletons.HEARING_GOALS)

    @Test
    fun eachUserAndEnvironmentHasItsOwnStore() {
        val qa = "https://atlas-api-qa.service.example/"
        // The QA URL gives the "qa" suffix and the privarioId is lowercased, so "PA" opens
        // cds-pa-qa.cblite2.
        val first = setup.open(setup.context("PA", qa))
        first.setHoursInSpeechGoal(3).blockingAwait()

        val second = setup.open(setup.context("PB", qa))

        assertEquals("cds-pa-qa.cblite2", File(first.databaseFile!!.path).name)
        assertEquals("cds-pb-qa.cblite2", File(second.databaseFile!!.path).name)
        // PB's store is a separate file, so the goal set for PA is absent there.
        assertTrue(second.getHoursInSpeechGoal().isEmpty.blockingGet())
        // Reopening PA finds 3 hours, so switching context keeps the earlier store's data.
        assertEquals(3, setup.open(setup.context("PA", qa)).getHoursInSpeechGoal().blockingGet())
        setup.cds.setContext(null).blockingAwait()
        assertTrue(setup.cds.maybeInstance().isEmpty.blockingGet())
    }

    @Test
    fun insertRefusesAnExistingDocumentAndSavesKeepTheOriginator() {
        val instance = setup.open()
        instance.insert(goals(60)).blockingAwait()
        // An insert of the same identity fails with CdsEntityAlreadyExistsException, and test()
        // records the error instead of throwing it.
        instance.insert(goals(90)).test().assertError(CdsException.CdsEntityAlreadyExistsException::class.java)
        val inserted = instance.get(goalsId, CDMRecipientHearingGoals.SCHEMA).blockingGet()

        // Without the pause, save could fall in the same millisecond as insert, and the
        // lastModified check below would fail.
        Thread.sleep(5)
        instance.save(goals(120)).blockingAwait()
        val saved = instance.get(goalsId, CDMRecipientHearingGoals.SCHEMA).blockingGet()
        // update hands the stored value to the lambda: 120 + 60 gives 180, and the result must be
        // UpdateResult.Updated.
        val updated = instance.update(CdsIdentifier(goalsId), CDMRecipientHearingGoals.SCHEMA) { goals(it.timeInSpeechGoalMinutes!! + 60) }
            .blockingGet() as UpdateResult.Updated

        assertEquals(60, inserted.timeInSpeechGoalMinutes)
        assertEquals(120, saved.timeInSpeechGoalMinutes)
        // save keeps the originator of the first insert and writes a new lastModified, and refUser
        // is the context's userId.
        assertEquals(inserted.originator!!.value!!.dateTime, saved.originator!!.value!!.dateTime)
        assertNotEquals(inserted.lastModified!!.value!!.dateTime, saved.lastModified!!.value!!.dateTime)
        assertEquals(setup.cds.maybeInstance().blockingGet().context.userId, saved.originator!!.value!!.refUser)
        assertEquals(180, updated.new.timeInSpeechGoalMinutes)
        // getHoursInSpeechGoal returns whole hours: 180 minutes read back as 3.
        assertEquals(180, instance.getHoursInSpeechGoal().blockingGet() * 60)
    }

    @Test
    fun getPrefersTheRequestedDocumentThenThePlainOneThenTheTransientOne() {
        val instance = setup.open()

        // Each later insert succeeds although insert refuses existing documents, so the document
        // state is part of the identity.
        instance.insert(goals(10, CDMDocumentState.TRANSIENT)).blockingAwait()
        // With only the transient copy present it is returned. Then the plain copy wins over it,
        // and the requested copy wins over both.
        assertEquals(10, instance.get(goalsId, CDMRecipientHearingGoals.SCHEMA).blockingGet().timeInSpeechGoalMinutes)
        instance.insert(goals(20)).blockingAwait()
        assertEquals(20, instance.get(goalsId, CDMRecipientHearingGoals.SCHEMA).blockingGet().timeInSpeechGoalMinutes)
        instance.insert(goals(30, CDMDocumentState.REQUESTED)).blockingAwait()
        assertEquals(30, instance.get(goalsId, CDMRecipientHearingGoals.SCHEMA).blockingGet().timeInSpeechGoalMinutes)
    }

    @Test
    fun queriesSelectBySchemaOwnerAndFilter() {
        val instance = setup.open()
        val alias = CDMRootIdentifier<com.privario.cdm.CDMIdentifiableEntity>(UUID.randomUUID())
        val stranger = CDMRootIdentifier<com.privario.cdm.CDMIdentifiableEntity>(UUID.randomUUID())
        listOf(goals(60), goals(30, owner = alias), goals(90, owner = stranger)).forEach { instance.insert(it).blockingAwait() }

        // getAll ignores the owner, so all three documents come back.
        assertEquals(3, instance.getAll(CDMRecipientHearingGoals.SCHEMA).toList().blockingGet().size)
        assertEquals(listOf(60), instance.getOwned(CDMRecipientHearingGoals.SCHEMA, setup.owner).map { it.timeInSpeechGoalMinutes!! }.toList().blockingGet())
        // The alias list widens the owner match to 60 and 30, leaving out the stranger's 90.
        assertEquals(setOf(60, 30), instance.getOwned(CDMRecipientHearingGoals.SCHEMA, setup.owner, listOf(alias))
            .map { it.timeInSpeechGoalMinutes!! }.toList().blockingGet().toSet())
        // The projection reads one property plus schema.class renamed to "kind", and the filter
        // keeps minutes above 45.
        val projected = instance.getAll(CDMRecipientHearingGoals.SCHEMA, CdsQueryOptions(
            listOf(CdsProperty("timeInSpeechGoalMinutes"), CdsAliasedPath("schema.class", "kind")),
            CdsFilter.GreaterThan("timeInSpeechGoalMinutes", 45))).toList().blockingGet()
        // Projected numbers come back as Long, hence 60L and 90L.
        assertEquals(setOf(60L, 90L), projected.map { it["timeInSpeechGoalMinutes"] }.toSet())
        assertEquals("Recipient Hearing Goals", projected.first()["kind"])
    }

    @Test
    fun dataSyncConsentIsStoredForTheRootPersonAndReadThroughTheDao() {
        val instance = setup.open()
        // The DAO is given Cds rather than the instance, so it reads whichever store the current
        // context has open.
        val dao = CdsDataSyncDao(setup.cds)
        assertEquals(DataSyncConsentResult.NoSettingExists, instance.getDataSyncConsent().blockingGet())

        instance.setDataSyncConsent(true).blockingAwait()

        assertEquals(DataSyncConsentResult.Consent(given = true, fromCds = true), instance.getDataSyncConsent().blockingGet())
        assertTrue(dao.dataSyncEnabled.blockingGet())
        // No replication has run, so the setting is reported as not synchronised.
        assertEquals(false, dao.dataSyncSettingSynchronized.blockingGet())
    }
}
