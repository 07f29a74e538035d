package com.privario.clientremote.util

import bucketserver.BucketServer
import com.amazonaws.services.s3.AmazonS3Client
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.common.util.SLog
import com.privario.sabretooth.awaitIdling
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.zip.ZipInputStream

/**
 * The support upload of the app's graph (demo mode, where the simulated processor answers the device part of the
 * report): the diagnostic log files that App writes go into the archive, and the archive is uploaded to the
 * manifest's support bucket on the storage server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DiagnosticsUploadTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() {
        System.clearProperty(AmazonS3Client.ENDPOINT_PROPERTY)
        removeAppAnalyticsLogHandlers()
    }

    @Test
    fun logFilesAreZippedAndUploadedToTheSupportBucket() {
        SLog.w("diagnostics upload test line")
        val sender = App.component(app, true).provideDiagnosticsFileSender()

        val zipped = sender.zip("Ann", "no sound", "test").awaitIdling() as DiagnosticsFileSender.ZipResult.Zipped
        val entries = ZipInputStream(zipped.bytes.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name to zip.readBytes().decodeToString() }.toList()
        }
        assertTrue(entries.any { (name, text) -> name.startsWith("content/logs/") && "diagnostics upload test line" in text })

        BucketServer(folder.root).start().use { bucket ->
            System.setProperty(AmazonS3Client.ENDPOINT_PROPERTY, bucket.url)
            sender.send(zipped.bytes, "diagnostics.zip").awaitIdling()
            assertArrayEquals(zipped.bytes, bucket.read("support-diagnostics", "diagnostics.zip"))
        }
    }
}
