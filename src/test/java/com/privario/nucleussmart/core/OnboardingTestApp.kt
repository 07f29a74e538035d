package com.privario.nucleussmart.core

import android.app.Application
import com.privario.atlas.Atlas
import com.privario.cds.CdsTestSetup
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.data.memory.DemoAtlasAccountDao
import com.privario.nucleussmart.core.data.memory.DemoSpapiPreferencesDao
import com.privario.nucleussmart.core.data.memory.MemoryNotificationStateDao
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.sabretooth.DemoFramework
import com.privario.wfu.data.MemoryFirmwareUpdateDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.privario.sabretooth.util.ComponentProvider
import com.privario.sabretooth.util.NavigationProvider
import java.lang.reflect.Proxy
import javax.inject.Inject

/**
 * The Application of the onboarding tests until the app's own is in the build: like the app, it hands
 * the screens their component and their navigation. The component answers each accessor and
 * injection from what the test [provide]s; the navigation records the name of each step it is asked for.
 */
class OnboardingTestApp : Application(), ComponentProvider, NavigationProvider<Navigation>, AnalyticsLoggerProvider<Any> {

    private val providers = mutableMapOf<Class<*>, () -> Any>()
    private val components = mutableListOf<Class<*>>()
    val navigated = mutableListOf<String>()

    override val navigation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Navigation::class.java)) { _, method, _ ->
        navigated += method.name
        null
    } as Navigation

    /** The app's analytics logger, as the test [provide]s it (screens with an analytics delegate log to it). */
    override val analyticsLogger: Any get() = resolve(AnalyticsLogger::class.java)

    fun <T : Any> provide(type: Class<T>, provider: () -> T) { providers[type] = provider }

    inline fun <reified T : Any> provide(noinline provider: () -> T) = provide(T::class.java, provider)

    /** The component interfaces the screens under test look up. */
    fun serve(vararg component: Class<*>) { components += component }

    private fun resolve(type: Class<*>): Any = providers[type]?.invoke() ?: error("the test provides no ${type.name}")

    private fun inject(target: Any) {
        generateSequence<Class<*>>(target.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .filter { it.isAnnotationPresent(Inject::class.java) }
            .forEach { it.isAccessible = true; it.set(target, resolve(it.type)) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getComponent(key: Any, isDemo: Boolean): T? =
        Proxy.newProxyInstance(javaClass.classLoader, components.toTypedArray()) { proxy, method, args ->
            when {
                method.name == "inject" -> inject(args[0])
                method.name == "hashCode" -> System.identityHashCode(proxy)
                method.name == "equals" -> proxy === args[0]
                method.name == "toString" -> "test component"
                else -> resolve(method.returnType)
            }
        } as T

    override fun <T> putComponent(key: Any, isDemo: Boolean, component: Any?): T? = null
}

/** An analytics sink that drops what it is told, as the app's build without analytics does. */
inline fun <reified T : Any> dropping(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

/** The demo connector under the base connector type that the screens take, as the demo module hands it on. */
@Suppress("UNCHECKED_CAST")
val DemoFramework.baseConnector get() = connector as BaseSpapiService.Connector<BaseSpapiService>

/** The data cleaner as the demo module joins it (or on [cloud], as the app's module), on a store that has no account context yet. */
fun DemoFramework.daoCleaner(accountDao: AtlasAccountDao = DemoAtlasAccountDao(), cloud: Atlas = atlas): DaoCleaner {
    val cds = CdsTestSetup().cds
    return DaoCleaner(
        cloud, dropping(), MemorySettingsDao(), pairingDao, accountDao, MemoryFirmwareUpdateDao(),
        MemoryNotificationStateDao(), DemoSpapiPreferencesDao(), DomainUploadManager(cloud, accountDao, cds) {},
        baseConnector, cds
    )
}
