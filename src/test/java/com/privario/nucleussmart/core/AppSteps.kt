package com.privario.nucleussmart.core

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.PersistableBundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.privario.account.AccountManager
import com.privario.account.AccountState
import com.privario.atlas.loginRedirect
import com.privario.cds.CdsContext
import com.privario.cds.getCdsComponent
import com.privario.clientremote.connection.RealSpapiService
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.controls.ui.activity.ProcessorStatusActivity
import com.privario.nucleussmart.controls.ui.fragment.control.RootControlFragment
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.eventually
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.UUID

/** The next activity that the app started from this one (waiting for it), as the app's navigation started it. */
fun Activity.nextStarted(): Intent {
    var next: Intent? = null
    eventually { next = shadowOf(this).nextStartedActivity; next != null }
    return next!!
}

/** Signs in on the cloud server replacement's login page, as the login screen does. */
fun AccountManager.logIn(username: String = "ann") {
    check(processRedirect(Uri.parse(loginRedirect(username))))
    eventually { accountState.blockingGet() == AccountState.LoggedIn }
}

/** Signs in (the real graph) and opens the recipient's data store, as the app does once the user is known. */
fun Application.logInRecipient(personId: UUID = UUID.randomUUID()) {
    val sabretooth = getSabretoothComponent(false)
    sabretooth.provideAccountManager().logIn()
    getCdsComponent(false)!!.provideCds().setContext(CdsContext.create(
        userId = UUID.randomUUID().toString(), usernamePersonId = personId.toString(), privarioId = "P1",
        isRecipient = true, isClinician = false, recipientIdFromSp = UUID.randomUUID(),
        atlasUrl = sabretooth.provideAtlas().config.url)).blockingAwait()
}

/**
 * Lets the app's screens bind its processor service as Android would (Robolectric creates no service for a bind):
 * the service is created and hands the binder its connector connects to.
 */
fun Application.bindProcessorService() {
    val service = Robolectric.buildService(RealSpapiService::class.java).create().get()
    shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, RealSpapiService::class.java), service.onBind(null))
}

/** Turns the phone's Bluetooth on or off ([state]: a [BluetoothAdapter] state), as Android tells the app. */
fun Application.bluetooth(state: Int) {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(state == BluetoothAdapter.STATE_ON)
    sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
}

/** The platform's job id of the app's [job]. */
fun jobId(job: Class<out ServiceJob>) = AppJobService.getServiceJobId(job, ServiceJobSubTaskId(0)).value

/** Runs [job] on the app's job service as the platform would and waits for its end; true when it asks to run again. */
fun AppJobService.runJob(job: Class<out ServiceJob>): Boolean = runJob(jobId(job), null)

/** Runs the scheduled [job] (its id and extras) on the app's job service as the platform would, as [runJob] does. */
fun AppJobService.runJob(job: JobInfo): Boolean = runJob(job.id, job.extras)

private fun AppJobService.runJob(jobId: Int, extras: PersistableBundle?): Boolean {
    // The platform creates the parameters of a job run; their constructor is hidden.
    val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
    var idSet = false
    val arguments = constructor.parameterTypes.map { type ->
        when (type) {
            Int::class.javaPrimitiveType -> if (!idSet) jobId.also { idSet = true } else 0
            PersistableBundle::class.java -> extras
            Boolean::class.javaPrimitiveType -> false
            else -> null
        }
    }
    check(onStartJob(constructor.newInstance(*arguments.toTypedArray()) as JobParameters))
    eventually { shadowOf(this).isJobFinished }
    return shadowOf(this).isRescheduleNeeded
}

/** The home in demo mode, as the app opens it. */
fun openHome(): HomeActivity = Robolectric.buildActivity(
    HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).setDemoMode(true)
).setup().get()

/** Presses this view as the user does: it must be shown on the screen with a size of its own. */
fun View.press() {
    assertTrue("$this is not on the screen", isShown && width > 0 && height > 0 && getGlobalVisibleRect(Rect()))
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Opens the home's quick control of [target] by its title, as the user does, and scrolls the controls until all of
 * it shows (a small screen does not hold every control open); the control's view.
 */
fun HomeActivity.openControl(target: ControlTarget): View {
    val root = supportFragmentManager.findFragmentById(R.id.container) as RootControlFragment
    val recycler = findViewById<RecyclerView>(R.id.recycler)!!
    val position = { root.adapter.items.indexOfFirst { it.target == target } }
    val control = { recycler.findViewHolderForAdapterPosition(position())?.itemView }
    eventually { control() != null }
    control()!!.findViewById<View>(R.id.container_title)!!.press()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return recycler.scrolledTo(position())
}

/** The row of this list at [position], scrolled onto the screen as the user does. */
fun RecyclerView.scrolledTo(position: Int): View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Selects [item] of the home's burger menu as the user does; what it started once the drawer has closed. */
fun HomeActivity.selectInBurgerMenu(item: Int): Intent? {
    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)!!
    drawer.openDrawer(GravityCompat.START, false)
    findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(item, 0)
    drawer.closeDrawer(GravityCompat.START, false)
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(this).nextStartedActivity
}

/** The settings menu, as the home's burger menu opens it (demo mode). */
fun openSettings(): ActivityController<SettingsActivity> {
    val intent = openHome().selectInBurgerMenu(R.id.nav_settings)!!
    assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
}

/** The processor status, as the brief status in the home's toolbar opens it (demo mode). */
fun openProcessorStatus(): ProcessorStatusActivity {
    val home = openHome()
    val item = { home.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_processor_status) }
    eventually { item() != null }
    home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item()!!)
    val intent = home.nextStarted()
    assertEquals(ProcessorStatusActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(ProcessorStatusActivity::class.java, intent).setup().get()
}

/** Opens find my processor from the burger menu, as the home does. */
fun openFindMyProcessor(): FindMyProcessorActivity {
    val intent = openHome().selectInBurgerMenu(R.id.nav_find_my_processor)!!
    assertEquals(FindMyProcessorActivity::class.java.name, intent.component!!.className)

    val activity = Robolectric.buildActivity(FindMyProcessorActivity::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
