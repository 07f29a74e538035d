package com.privario.nucleussmart.core

import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.BaseSpapiService
import java.lang.reflect.Proxy

/** An analytics sink that drops what it is told, as the app's build without analytics does. */
inline fun <reified T : Any> dropping(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

/** The demo connector under the base connector type that the screens take, as the demo module hands it on. */
@Suppress("UNCHECKED_CAST")
val DemoFramework.baseConnector get() = connector as BaseSpapiService.Connector<BaseSpapiService>
