package com.privario.remoteassist

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import atlasserver.AtlasServer
import com.privario.cdm.CDMAppVersions
import com.privario.cdm.CDMAvailabilityStrategy
import com.privario.cdm.CDMRemoteAssistFeatureConfiguration
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSemanticVersion
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.asCDMValue
import com.privario.cds.getCdsComponent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.util.getSabretoothComponent
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * What a remote assist test starts from, on the app's own Application (`App`): the cloud server
 * replacement on the port of the app's cloud URL, and the intent with which AppNavigation opens
 * remote assist. The real graph has the cloud, the demo graph the simulated processors.
 */
class RemoteAssistSetup : AutoCloseable {
    val app: App = ApplicationProvider.getApplicationContext()
    val sabretooth = app.getSabretoothComponent(false)
    val atlas = sabretooth.provideAtlas()
    val server: AtlasServer = AtlasServer().start(URI(atlas.config.url).port)

    /** AppNavigation.onOpenRemoteAssist: the activity by its class name, in the caller's mode. */
    fun appNavigationIntent(demo: Boolean = false): Intent = Intent()
        .setComponent(ComponentName(app, "com.privario.remoteassist.ui.activity.RemoteAssistActivity"))
        .setDemoMode(demo)

    /** The clinic's remote assist configuration, as replication leaves it in the data store. */
    fun setMinimumAndroidVersion(major: Int, demo: Boolean = false) {
        app.getCdsComponent(demo)!!.provideCds().maybeInstance().blockingGet()!!.save(
            CDMRemoteAssistFeatureConfiguration(
                minNucleusSmartVersion = CDMAppVersions(android = CDMSemanticVersion(major, 0, 0).asCDMValue),
                availability = CDMAvailabilityStrategy.GENERALLY_AVAILABLE.asCDMValue,
                belongsTo = CDMStaticIdentifiers.Features.REMOTE_ASSIST,
                id = CDMRootIdentifier(CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION.value))
        ).blockingAwait()
    }

    /** The microphone and camera granted, as the permission screens leave them. */
    fun grantPermissions() = shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    override fun close() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }
}
