package com.privario.clientremote.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import atlasserver.AtlasServer
import bucketserver.BucketServer
import com.privario.nucleussmart.core.bindProcessorService
import datachannelserver.DataChannelServer
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import playservices.ShadowGoogleApiAvailability

/**
 * The start command (README: `mvn -B test -Pstart`): starts the app under Robolectric as Android would.
 * First it starts the server replacements on this machine: the cloud server on the port of the app's
 * url_atlas, the diagnostics bucket server and the remote-assist data channel that the cloud server
 * hands out. Robolectric creates the Application that the manifest names; this launches the manifest's launcher
 * activity, follows each activity the app starts, prints the visible text of each screen it reaches and of a
 * dialog shown over it, and saves a PNG of the last one as `target/last-screen.png`. The phone's Play services
 * are the tests' stand-in, and the app's processor service is handed to the binder as the tests do it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcherName = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo?.name
            ?: return fail("The manifest declares no launcher activity (MAIN/LAUNCHER)")
        // Robolectric creates no service for a bind (the host's part): the app's processor service, as the tests bind it.
        app.bindProcessorService()
        var intent: Intent? = Intent(launcher).setClassName(app, launcherName)
        var controller: ActivityController<out Activity>? = null
        val seen = mutableListOf<String>()
        while (intent != null && seen.size < MAX_SCREENS) {
            val cls = try {
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                return fail("Activity ${intent.component!!.className} is not in the build (see excludes.txt)")
            }
            controller?.pause()?.stop()
            val dialogsBefore = ShadowDialog.getShownDialogs().size
            controller = Robolectric.buildActivity(cls, intent).setup()
            val activity = controller.get()
            intent = settle(activity)
            seen += cls.name
            println("== Screen ${seen.size}: ${cls.name}")
            visibleText(activity.window.decorView).forEach { println("   $it") }
            ShadowDialog.getShownDialogs().drop(dialogsBefore).filter { it.isShowing }.forEach { dialog ->
                println("   -- Dialog")
                dialog.window?.decorView?.let(::visibleText)?.forEach { println("   $it") }
            }
            if (activity.isFinishing && intent == null) {
                println("   (finished)")
            }
        }
        controller?.get()?.let { savePng(it.window.decorView, File("target/last-screen.png")) }
    }

    /** Runs the main looper (and lets background work finish) until the activity starts another or goes quiet. */
    private fun settle(activity: Activity): Intent? {
        val looper = shadowOf(Looper.getMainLooper())
        val application = shadowOf(activity.application)
        repeat(SETTLE_ROUNDS) {
            looper.idleFor(java.time.Duration.ofMillis(250))
            application.nextStartedActivity?.let { return it }
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun savePng(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Saved ${file.absolutePath}")
    }

    companion object {
        private const val MAX_SCREENS = 12
        private const val SETTLE_ROUNDS = 40
        private val servers = mutableListOf<AutoCloseable>()

        @BeforeClass
        @JvmStatic
        fun startServers() {
            val dataChannel = DataChannelServer().also { servers += it }
            val bucket = BucketServer(File("target/bucket-server")).start(BucketServer.DEFAULT_PORT).also { servers += it }
            val atlas = AtlasServer(dataChannel = dataChannel).start(AtlasServer.APP_PORT).also { servers += it }
            println("== Servers: cloud ${atlas.url}, bucket ${bucket.url}, data channel ${dataChannel.url("")}")
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            servers.asReversed().forEach { it.close() }
            servers.clear()
        }
    }
}
