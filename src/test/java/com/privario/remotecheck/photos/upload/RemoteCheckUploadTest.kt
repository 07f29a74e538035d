package com.privario.remotecheck.photos.upload

import android.graphics.Bitmap
import android.os.Looper
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import atlasserver.AtlasServer
import com.privario.cds.CdsContext
import com.privario.cds.getCdsComponent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.logIn
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.storage.SystemPhotoFileStorage
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.UUID

/**
 * The app's start told remote check to upload its photos once the user is logged in. A photo
 * of the check waits in the app's storage; after the login the upload work runs once the network is
 * up, asks the cloud server replacement for media credentials and PUTs the photo to the location
 * they give, and the photo leaves the storage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckUploadTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val sabretooth = app.getSabretoothComponent(false)
    private val server = AtlasServer().start(URI(sabretooth.provideAtlas().config.url).port)

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    @Test
    fun aPhotoOfTheCheckIsUploadedOnceLoggedIn() {
        // The work manager that the manifest's provider starts on a device; its test driver stands for the network.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        shadowOf(Looper.getMainLooper()).idle() // App.onCreate's INITIALIZE_REMOTE_CHECK broadcast
        app.getCdsComponent(false)!!.provideCds().setContext(CdsContext.create(
            userId = UUID.randomUUID().toString(), usernamePersonId = UUID.randomUUID().toString(),
            privarioId = "P1", isRecipient = true, isClinician = false,
            recipientIdFromSp = UUID.randomUUID(), atlasUrl = sabretooth.provideAtlas().config.url)).blockingAwait()
        ShadowStatFs.registerStats(app.filesDir, 1000, 1000, 1000) // the phone's free space
        val storage = SystemPhotoFileStorage(app.getCoreComponent(false).provideRemoteCheckDao(), app)
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        storage.cachePhoto(jpeg.inputStream()).blockingAwait()
        storage.persistCachedPhoto().blockingGet()
        val photo = storage.getPendingPhotos().blockingGet().single().file.readBytes()

        sabretooth.provideAccountManager().logIn()

        val work = { WorkManager.getInstance(app).getWorkInfosByTag("photo_upload").get() }
        waitUntil("the upload work") { work().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work().single().id)
        val uploads = app.getPhotoComponent(false).provideFileUploadManager()
        waitUntil("the photo uploaded", 20_000) { uploads.currentState == FileUploadManager.State.FINISHED_UPLOADING }
        assertArrayEquals(photo, server.uploadedMedia().values.single())
        waitUntil("the photo out of the storage") { storage.getPendingPhotos().blockingGet().isEmpty() }
    }
}
