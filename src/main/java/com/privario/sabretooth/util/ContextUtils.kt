package com.privario.sabretooth.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.LocaleList
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.AnyRes

import com.privario.common.util.SLog
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId

import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Set the Locale in this [Configuration] to a compatible API for the platform version.
 */
fun Configuration.setLocaleCompat(locale: Locale) {
    // LocaleList replaces the whole locale list on API N and later. Older versions only hold a
    // single locale.
    if (SDK_INT >= Build.VERSION_CODES.N) {
        setLocales(LocaleList(locale))
    } else {
        setLocale(locale)
    }
}

fun Context.createLocaleConfigurationContext(locale: Locale): Context {
    // The current configuration is copied so the context's own configuration is left unchanged.
    val configuration = Configuration(resources.configuration)
    configuration.setLocaleCompat(locale)
    return createConfigurationContext(configuration)
}

/**
 * Returns the [AccessibilityManager] or null if it is unavailable.
 */
val Context.accessibilityManager: AccessibilityManager?
    get() = getSystemServiceAs<AccessibilityManager>(Context.ACCESSIBILITY_SERVICE)

/**
 * Returns the [ActivityManager] or null if it is unavailable.
 */
val Context.activityManager: ActivityManager?
    get() = getSystemServiceAs<ActivityManager>(Context.ACTIVITY_SERVICE)

/**
 * Return the application's [ApplicationState].
 */
val Context.applicationState: ApplicationState
    get() = (applicationContext as ApplicationStateProvider).applicationState

fun Context.getString(resIdName: String): String {
    // An unknown name resolves to id 0, and getString then throws Resources.NotFoundException.
    return getString(resources.getIdentifier(resIdName, "string", packageName))
}

/**
 * Returns the [Context] cast as an [ApplicationStateProvider]
 */
val Context.asApplicationStateProvider: ApplicationStateProvider
    get() = applicationContext as ApplicationStateProvider

/**
 * Returns the [AudioManager] or null if it is unavailable.
 */
val Context.audioManager: AudioManager?
    get() = getSystemServiceAs<AudioManager>(Context.AUDIO_SERVICE)

/**
 * Returns the [BatteryManager] or null if it is unavailable.
 */
val Context.batteryManager: BatteryManager?
    get() = getSystemServiceAs<BatteryManager>(Context.BATTERY_SERVICE)

/**
 * Returns the [BluetoothAdapter] or null if it is unavailable.
 */
val Context.bluetoothAdapter: BluetoothAdapter?
    get() = getSystemServiceAs<BluetoothManager>(Context.BLUETOOTH_SERVICE)?.adapter

/**
 * Returns the [ClipboardManager] or null if it is unavailable.
 */
val Context.clipboardManager: ClipboardManager?
    get() = getSystemServiceAs<ClipboardManager>(Context.CLIPBOARD_SERVICE)

/**
 * Gets a component by its [key] or null if one doesn't exist. If [isDemo] is 'true' the returned
 * component is from the Demo application component hierarchy.
 */
fun <T : Any> Context.getProvidedComponent(key: Any, isDemo: Boolean): T? = componentProvider.getComponent(key, isDemo)

/**
 * Gets a component by its [key], calling [initializer] if it doesn't already exist.
 *
 * A [lock] can be provided to synchronize the creation of a new component.
 *
 * If [isDemo] is 'true' the returned component is from the Demo application component hierarchy.
 */
inline fun <T : Any> Context.getComponent(
    key: Any,
    isDemo: Boolean,
    lock: Any = key,
    initializer: Context.() -> T
): T {
    // Double-checked creation: the unlocked lookup is the fast path, and the lookup under the lock
    // stops two callers from both running the initializer. The lock defaults to the key, so
    // different keys do not block each other.
    return getProvidedComponent(key, isDemo) ?: synchronized(lock) {
        // The result of putComponent is asserted non-null, so a provider that returns null from a
        // put throws here instead of yielding null.
        getProvidedComponent(key, isDemo) ?: putComponent<T>(key, isDemo, initializer(this))!!
    }
}

/**
 * Puts and returns a component to the cache by its [key].
 *
 * If [isDemo] is 'true' the returned component is from the Demo application component hierarchy.
 */
fun <T : Any> Context.putComponent(key: Any, isDemo: Boolean, component: Any?): T? =
    componentProvider.putComponent(key, isDemo, component)

/**
 * Returns the Context's [ComponentProvider].
 */
val Context.componentProvider: ComponentProvider
    get() = if (this is ComponentProvider) this else applicationContext as ComponentProvider

/**
 * Returns the [ConnectivityManager] or null if it is unavailable.
 */
val Context.connectivityManager: ConnectivityManager?
    get() = getSystemServiceAs<ConnectivityManager>(Context.CONNECTIVITY_SERVICE)

/**
 * Returns the enabled spoken feedback service, [TalkBackServiceType.UNKNOWN] if the enabled one is not a known
 * type, or null if none is enabled.
 */
val AccessibilityManager.enabledTalkBackService: TalkBackServiceType?
    get() {
        val enabledServices = getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        // Known services are matched in declaration order, so if several are enabled, the first
        // enum entry wins. Any other spoken-feedback service maps to UNKNOWN, and an empty list
        // maps to null.
        return TalkBackServiceType.values()
            .firstOrNull { talkBack -> enabledServices.any { it.id == talkBack.id } }
            ?: if (enabledServices.any()) TalkBackServiceType.UNKNOWN else null
    }

/**
 * Returns the [InputMethodManager] or null if it is unavailable.
 */
val Context.inputMethodManager: InputMethodManager?
    get() = getSystemServiceAs<InputMethodManager>(Context.INPUT_METHOD_SERVICE)

val Context.isSpokenFeedbackEnabled: Boolean
    get() = accessibilityManager?.enabledTalkBackService != null

val Context.isAccessibilityManagerActive: Boolean
    get() = this.accessibilityManager?.run {
        // Both flags are required: an enabled manager without touch exploration does not count as
        // active.
        isEnabled && isTouchExplorationEnabled
    } ?: false

val Context.isLtr: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR

/**
 * Returns the current [Locale] of this [Context]'s configuration.
 */
val Context.locale: Locale
    get() = resources.configuration.localeCompat

/**
 * Returns a compatible [Locale]  on all platform versions.
 */
val Configuration.localeCompat: Locale
    get() = if (SDK_INT >= Build.VERSION_CODES.N) locales[0] else @Suppress("DEPRECATION") locale

/**
 * Returns the meta-data [Bundle] of the application with [packageName], or [Bundle.EMPTY] if there is none.
 */
fun Context.getMetaData(packageName: String): Bundle {
    // GET_META_DATA is deprecated on newer platforms, but the flag is still accepted.
    @Suppress("DEPRECATION")
    val packageMetadataFilter = PackageManager.GET_META_DATA
    return try {
        packageManager.getApplicationInfo(packageName, packageMetadataFilter)
    } catch (e: PackageManager.NameNotFoundException) {
        SLog.e("Failed to load meta-data: %s", e.message)
        // A missing package is logged and treated like an application with no meta-data, so
        // callers always receive a Bundle and never see the exception.
        null
    }?.metaData ?: Bundle.EMPTY
}

/**
 * Provides a [NotificationManager].
 */
val Context.notificationManager: NotificationManager?
    get() = getSystemServiceAs<NotificationManager>(Context.NOTIFICATION_SERVICE)

/**
 * Returns the device shortest week days sequentially, starting on Sunday.
 */
@get:SuppressLint("SimpleDateFormat")
val Context.orderedShortestWeekDays: List<String>
    get() {
        // The "EEEEE" pattern gives the narrowest weekday name in the default locale. It may still
        // be longer than one character, which is why English is trimmed below.
        val adapter = SimpleDateFormat("EEEEE")
        val calendar = Calendar.getInstance().apply { time = Date(0L) }
        // Date(0L) falls on a Thursday in UTC, but the weekday depends on the default time zone,
        // so the offset is computed rather than fixed. With DAY_OF_WEEK 5 the offset is 3, and
        // rotating the list by it puts Sunday first.
        val offset = (7 - (calendar[Calendar.DAY_OF_WEEK] - 1))

        return (0 until 7).map {
            val dayName = adapter.format(calendar.time)
            // Setting DAY_OF_WEEK one past Saturday relies on the lenient Calendar rolling into
            // the next week, so seven iterations visit seven distinct days.
            calendar[Calendar.DAY_OF_WEEK] = calendar[Calendar.DAY_OF_WEEK] + 1
            return@map dayName
        }.let {
            return@let it.drop(offset) + it.take(offset)
        }.let {
            // Only English names are cut to their first letter. Other languages keep the full
            // narrow form, because a first character may not be a meaningful abbreviation.
            if (locale.language == Locale.ENGLISH.language) {
                it.map { dayName -> dayName.substring(0, 1) }
            } else {
                it
            }
        }
    }

val Context.jobServiceName: ComponentName
    get() {
        // The application context must implement JobServiceProvider, otherwise the cast throws
        // ClassCastException.
        val serviceClass = (applicationContext as JobServiceProvider<*>).jobServiceClass
        return ComponentName(this, serviceClass)
    }

/**
 * Helper function to show a [Toast].
 */
fun Context.showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/**
 * Returns the android-wide job scheduler or null if it is unavailable.
 */
val Context.jobSchedulerService: JobScheduler?
    get() = getSystemServiceAs<JobScheduler>(Context.JOB_SCHEDULER_SERVICE)

val Context.sensorManager: SensorManager?
    get() = getSystemServiceAs<SensorManager>(Context.SENSOR_SERVICE)

/**
 * Return the application's [BitmapCache] from the [Context]'s application context.
 */
val Context.sharedBitmapCache: BitmapCache
    get() {
        return (applicationContext as BitmapCacheProvider).sharedBitmapCache
    }

fun <T : ServiceJob> Context.getServiceJob(clazz: Class<T>, id: ServiceJobSubTaskId): ServiceJobId {
    return (applicationContext as JobServiceProvider<*>).getServiceJobId(clazz, id)
}

/**
 * Returns the [Vibrator] from this [Context].
 */
val Context.vibrator: Vibrator?
    get() = getSystemServiceAs<Vibrator>(Context.VIBRATOR_SERVICE)

inline fun <reified T> Context.getSystemServiceAs(name: String): T? {
    // The cast is an unchecked generic cast, so a type mismatch surfaces at the caller's use site
    // rather than here.
    return getSystemService(name) as T?
}

/**
 * Returns true if animations are enabled.
 */
val Context.areAnimatorsEnabled: Boolean
    get() {
        return if (SDK_INT >= Build.VERSION_CODES.O) {
            ValueAnimator.areAnimatorsEnabled()
        } else {
            // Before API O the global animator duration scale is read directly. A scale of 0 means
            // animations are off, and a missing setting defaults to 1.0, which means on.
            Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) > 0.0f
        }
    }

/**
 * Returns the [SabretoothComponent] for [isDemo] mode.
 */
fun Context.getSabretoothComponent(isDemo: Boolean): SabretoothComponent {
    // Throws if no SabretoothComponent has been registered for this mode.
    return componentProvider.getComponent<SabretoothComponent>(SabretoothComponent::class, isDemo)!!
}

/**
 * Returns [RemoteAssistAnalyticsLogger] for [isDemoMode] mode.
 */
fun Context.getRemoteAssistAnalyticsLogger(isDemoMode: Boolean): RemoteAssistAnalyticsLogger {
    return getSabretoothComponent(isDemoMode).provideRemoteAssistAnalyticsLogger()
}

/**
 * Brings the application to the foreground as the launcher does: through [activityClass], the
 * launcher activity, which resumes the app's task if it runs and starts it otherwise.
 */
fun Context.foregroundApplication(activityClass: Class<out Activity>, flags: Int = 0) {
    startActivity(
        Intent(this, activityClass)
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or flags)
    )
}

fun Context.startForegroundServiceCompat(intent: Intent) {

    // From API O a background app must use startForegroundService. The started service is then
    // expected to call startForeground promptly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}

/**
 * Returns true if audio is currently routed to a hearing aid output device.
 */
val Context.ashaStreamingIsOn: Boolean
    get() {
        // Device enumeration with TYPE_HEARING_AID needs API P. Older versions always report
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.any {
                it.isSink && it.type == AudioDeviceInfo.TYPE_HEARING_AID
            } ?: false
        } else {
            return false
        }
    }

/**
 * Resolves the resource id of an android resource [Uri], given either as a single numeric id segment
 * or as a type and name segment pair.
 */
@Throws(FileNotFoundException::class)
fun Context.getResourceId(uri: Uri): Int {
    // A URI with no path is reported as FileNotFoundException, so every failure reaches the caller
    // as the same checked type.
    val pathSegments = uri.pathSegments ?: throw FileNotFoundException("No path: $uri")

    val id = when (pathSegments.size) {
        1 -> {
            try {
                // A single segment must parse as a numeric id. Non-numeric text is rethrown as
                // FileNotFoundException rather than NumberFormatException.
                pathSegments[0].toInt()
            } catch (e: NumberFormatException) {
                throw FileNotFoundException("Single path segment is not a resource ID: $uri")
            }
        }
        // The two segments are type then name, looked up in the package given by the URI
        // authority. This is the layout that getResourceUri produces.
        2 -> resources.getIdentifier(pathSegments[1], pathSegments[0], uri.authority)
        else -> throw FileNotFoundException("More than two path segments: $uri")
    }

    // getIdentifier returns 0 when nothing matches, and a literal "0" segment also lands here.
    if (id == 0) {
        throw FileNotFoundException("No resource found for: $uri")
    }
    return id
}

fun Context.getResourceUri(@AnyRes resId: Int): Uri {
    val res = resources
    return Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(res.getResourcePackageName(resId))
        .appendPath(res.getResourceTypeName(resId))
        .appendPath(res.getResourceEntryName(resId))
        .build()
}

fun Context.sendExplicitBroadcast(intent: Intent) {
    // Each matching receiver gets its own copy of the intent with an explicit component, so
    // receivers that only accept explicit broadcasts still get it. If no receiver matches, nothing
    // is sent.
    val infoList = packageManager.queryBroadcastReceivers(intent, 0)

    infoList.forEach {
        val explicitIntent = Intent(intent)

        explicitIntent.component =
            ComponentName(it.activityInfo.applicationInfo.packageName, it.activityInfo.name)

        sendBroadcast(explicitIntent)
    }
}

fun ClipboardManager.setPrimaryClipPlainText(label: CharSequence, text: CharSequence) {
    setPrimaryClip(ClipData.newPlainText(label, text))
}

// The properties above under the accessor names that their callers use, as extension calls
// (`context.getX()`) and as plain calls (`getX(context)`).
@JvmName("accessibilityManagerOf") fun Context.getAccessibilityManager() = accessibilityManager
@JvmName("activityManagerOf") fun Context.getActivityManager() = activityManager
@JvmName("activityManagerFor") fun getActivityManager(context: Context) = context.activityManager
@JvmName("applicationStateOf") fun Context.getApplicationState() = applicationState
@JvmName("applicationStateFor") fun getApplicationState(context: Context) = context.applicationState
@JvmName("ashaStreamingIsOnFor") fun getAshaStreamingIsOn(context: Context) = context.ashaStreamingIsOn
@JvmName("audioManagerOf") fun Context.getAudioManager() = audioManager
@JvmName("bluetoothAdapterOf") fun Context.getBluetoothAdapter() = bluetoothAdapter
@JvmName("clipboardManagerOf") fun Context.getClipboardManager() = clipboardManager
@JvmName("componentProviderOf") fun Context.getComponentProvider() = componentProvider
@JvmName("enabledTalkBackServiceOf") fun AccessibilityManager.getEnabledTalkBackService() = enabledTalkBackService
@JvmName("jobSchedulerServiceOf") fun Context.getJobSchedulerService() = jobSchedulerService
@JvmName("jobSchedulerServiceFor") fun getJobSchedulerService(context: Context) = context.jobSchedulerService
@JvmName("jobServiceNameOf") fun Context.getJobServiceName() = jobServiceName
@JvmName("jobServiceNameFor") fun getJobServiceName(context: Context) = context.jobServiceName
@JvmName("serviceJobFor") fun <T : ServiceJob> getServiceJob(context: Context, clazz: Class<T>, id: ServiceJobSubTaskId) =
    context.getServiceJob(clazz, id)
@JvmName("localeCompatOf") fun Configuration.getLocaleCompat() = localeCompat
@JvmName("notificationManagerOf") fun Context.getNotificationManager() = notificationManager
@JvmName("notificationManagerFor") fun getNotificationManager(context: Context) = context.notificationManager
@JvmName("orderedShortestWeekDaysOf") fun Context.getOrderedShortestWeekDays() = orderedShortestWeekDays
@JvmName("sharedBitmapCacheOf") fun Context.getSharedBitmapCache() = sharedBitmapCache
@JvmName("sharedBitmapCacheFor") fun getSharedBitmapCache(context: Context) = context.sharedBitmapCache
@JvmName("vibratorFor") fun getVibrator(context: Context) = context.vibrator
@JvmName("spokenFeedbackEnabledOf") fun Context.isSpokenFeedbackEnabled() = isSpokenFeedbackEnabled
