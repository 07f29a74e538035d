/*
 * The presenter delivers firmware version info for each side, and showReleaseNotes turns it into
 * HTML through FormatUtils and shows it in a DocumentViewFragment inside the onboarding container
 * layout. The presenter comes from the component that isDemoMode selects when the presenter is
 * created.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.screen.FirmwareReleaseNotes
import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.LateralValue
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.HomeButtonMode
import com.privario.sabretooth.util.pushFragment
import com.privario.wfu.util.FirmwareUpdateVersionInfo

/**
 * Shows the release notes of the firmware update waiting for the processors.
 */
class FirmwareReleaseNotesActivity : BaseMvpActivity<FirmwareReleaseNotes.View, FirmwareReleaseNotes.Presenter>(),
    FirmwareReleaseNotes.View {

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FirmwareReleaseNotesActivity::class.java))
        }
    }

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    /**
     * Demo mode picks the component, so the release notes come from the demo data when demo mode
     * is on.
     */
    override fun createPresenter(): FirmwareReleaseNotes.Presenter =
        getComponent(isDemoMode()).provideFirmwareReleaseNotesPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses the onboarding container layout, whose container receives the pushed document
        // fragment.
        setContentView(R.layout.activity_onboarding_container)
    }

    override fun showReleaseNotes(result: LateralValue<FirmwareUpdateVersionInfo?>) {
        // When FormatUtils returns null nothing is pushed and the screen stays empty; otherwise
        // the fragment is pushed without a back-stack entry of its own.
        FormatUtils.getUpdateInformation(this, result)?.let { html ->
            pushFragment(DocumentViewFragment.fromRawHtml(html), addToBackStack = false, animate = false)
        }
    }
}
