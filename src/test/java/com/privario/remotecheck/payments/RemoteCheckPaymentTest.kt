package com.privario.remotecheck.payments

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import atlasserver.AtlasServer
import com.privario.cdm.CDMAccountSettings
import com.privario.cdm.CDMAvailabilityStrategy
import com.privario.cdm.CDMClinicalDataSharingRelationshipRole
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMDate
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMFeatureConfiguration
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMParticipantRelationshipRole
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.CDMPersonPrivarioProgramRelationship
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflow
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRemoteCareConfiguration
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.fromDate
import com.privario.cds.getCdsComponent
import com.privario.cds.ownedId
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.logInRecipient
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckSteps.dialog
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.RemoteCheckSteps.waitFor
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.ui.dialog.PaymentRequiredDialogFragment
import com.privario.remotecheck.core.utils.getFullyQualifiedIdString
import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment
import com.privario.remotecheck.payments.ui.fragment.PaymentDetailsFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URI
import java.util.Date
import java.util.UUID

/**
 * A logged-in recipient (the app's real graph, the cloud server replacement) whose clinic asks for a
 * payment of the check. "Get started" tells of the payment; the check (of no activities) is then complete at
 * once and the progress list leads to the payment details with their terms of use and the card form. The billing
 * stand-in makes no payment, so the form reports it as not made and the check stays at the payment screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckPaymentTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private val sabretooth = app.getSabretoothComponent(false)
    private val server = AtlasServer().start(URI(sabretooth.provideAtlas().config.url).port)
    private val personId = UUID.randomUUID()
    private val person = CDMRootIdentifier<CDMPerson>(personId)

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    /**
     * Logs in, opens the user's data store and leaves in it what replication brings once the clinic has asked
     * for a check: the adult recipient (account in the US) enrolled to remote care with data sync on, remote check and its payments
     * available, the clinic with data sharing granted, the remote care configuration and the check request.
     * The clinic asks the cloud for 45 USD for the check.
     */
    private fun clinicRequestsAPaidCheck() {
        app.logInRecipient(personId)
        val cds = app.getCdsComponent(false)!!.provideCds()
        val clinic = CDMOrganisation(name = "Hearing Clinic", id = CDMRootIdentifier(UUID.randomUUID()))
        val stateId = CDMRootIdentifier<CDMRecipientCheckState>(UUID.randomUUID())
        val request = CDMRecipientCheckRequest(
            scheduledStart = CDMDateTime.fromDate(Date(System.currentTimeMillis() - HOUR)),
            scheduledEnd = CDMDateTime.fromDate(Date(System.currentTimeMillis() + 14 * 24 * HOUR)),
            refClinic = clinic.id,
            refRequestedTasks = emptyList(),
            workflow = CDMRecipientCheckWorkflow.REGULAR.asCDMValue,
            refState = CDMOwnedIdentifier(person, stateId),
            belongsTo = person,
            id = CDMRootIdentifier(UUID.randomUUID()))
        val country = CDMCountry(code = "US", name = "United States", id = CDMRootIdentifier(UUID.randomUUID()))
        val available = CDMAvailabilityStrategy.GENERALLY_AVAILABLE.asCDMValue
        listOf(
            CDMPerson(givenName = "Ann", dateBirth = CDMDate("1980-01-01"), id = person),
            CDMClinicalDataSyncSetting(enabled = true, belongsTo = person, id = CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC),
            CDMPersonPrivarioProgramRelationship(
                refSource = person, refTarget = CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE,
                relationshipRoles = listOf(CDMParticipantRelationshipRole().asCDMValue),
                id = CDMRelationshipIdentifier(person, CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE)),
            CDMFeatureConfiguration(available, CDMStaticIdentifiers.Features.REMOTE_CHECK_ANDROID, CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION),
            CDMFeatureConfiguration(available, CDMStaticIdentifiers.Features.REMOTE_CHECK_PAYMENTS, CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION),
            country,
            CDMAccountSettings(refJurisdictionCountry = country.id, refUser = person, username = "ann", belongsTo = person,
                id = CDMStaticIdentifiers.Singletons.ACCOUNT_SETTINGS),
            clinic,
            CDMPersonOrganisationRelationship(
                refSource = person, refTarget = clinic.id,
                relationshipRoles = listOf(CDMClinicalDataSharingRelationshipRole(
                    otherClinicalDataSharing = CDMConsentStatus.GRANTED.asCDMEnumValue).asCDMValue),
                id = CDMRelationshipIdentifier(person, clinic.id)),
            CDMRemoteCareConfiguration(
                versionRequirements = VirtualRemoteCheckDao().remoteCareConfiguration.versionRequirements,
                belongsTo = CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE,
                id = CDMRootIdentifier(CDMStaticIdentifiers.Singletons.PRIVARIO_PROGRAM_CONFIGURATION.value)),
            CDMRecipientCheckState(state = CDMRecipientCheckWorkflowState.PENDING_RESPONSE.asCDMEnumValue, belongsTo = person, id = stateId),
            request
        ).forEach { cds.maybeInstance().blockingGet()!!.save(it).blockingAwait() }

        server.requestPayment(request.ownedId.getFullyQualifiedIdString(), 4500, "usd", "acct_hearing_clinic")
        // The app's check data hears of new documents when a replication ends (it may have read the store before they
        // were saved): a sync pass, as the sync job runs one, and the check data reads the request.
        cds.maybeInstance().blockingGet()!!.createCdsSyncTask("test").blockingGet()
        val checks = app.getCoreComponent(false).provideRemoteCheckDao()
        eventually { checks.getRequests().blockingGet().orEmpty().any { it.id == request.id } }
    }

    @Test
    fun paymentDetailsTermsAndCardFormHoldTheCheckWhileUnpaid() {
        // The processor service as the app's screens bind and connect it (the start checks wait for it).
        app.bindProcessorService()
        sabretooth.provideBasicSpapiService().connect()
        clinicRequestsAPaidCheck()

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent(demo = false)).use { scenario ->
            scenario.onActivity { activity ->
                activity.press<RemoteCheckHomeFragment>(com.privario.remotecheck.home.R.id.btn_continue)
                activity.dialog<PaymentRequiredDialogFragment>().requireView()
                    .findViewById<View>(com.privario.remotecare.core.R.id.btn_primary)!!.performClick()
                activity.press<RemoteCheckProgressFragment>(com.privario.remotecheck.progress.R.id.btn_continue)

                val details = activity.shown<PaymentDetailsFragment>()
                val amount = details.requireView().findViewById<TextView>(R.id.txt_amount)!!
                activity.waitFor("the amount to pay") { amount.text.toString() == "USD 45.00" }
                details.presenter.processTermsOfUseClick()
                val terms = shadowOf(activity).nextStartedActivity
                assertEquals("com.privario.nucleussmart.settings.ui.activity.SettingsActivity", terms.component!!.className)
                assertEquals(13, terms.getIntExtra("TYPE", 0))

                activity.press<PaymentDetailsFragment>(R.id.btn_pay_now)
                val form = activity.shown<BillingInformationFragment>().requireView()
                mapOf(R.id.edit_email to "ann@example.com", R.id.edit_card_number to "4242424242424242",
                    R.id.edit_expiry_date to "12/40", R.id.edit_cvc to "123", R.id.edit_name to "Ann Example",
                    R.id.edit_zip_code to "10001"
                ).forEach { (id, text) -> form.findViewById<TextView>(id)!!.text = text }
                activity.press<BillingInformationFragment>(R.id.btn_pay)

                val error = form.findViewById<TextView>(R.id.txt_error)!!
                activity.waitFor("the payment reported as not made") { error.isShown }
                assertEquals(activity.getString(R.string.billing_information_error, "The payment was not made."), error.text.toString())
                activity.shown<BillingInformationFragment>()
            }
        }
    }

    private companion object {
        const val HOUR = 60 * 60 * 1000L
    }
}
