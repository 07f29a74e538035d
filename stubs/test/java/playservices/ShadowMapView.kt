/*
 * Stand-in for the Play services maps module, for the tests: a Robolectric shadow of the maps library's MapView.
 * Robolectric's device has no Play services, so the library's MapView cannot load the module that draws the map
 * and never hands out its GoogleMap. A test that names this shadow in its @Config gets, for each MapView, the
 * library's own GoogleMap on a delegate that keeps the map's camera position in memory ([FakeMap]); nothing is
 * drawn, and other calls (markers among them) get default answers. The library's camera update and bitmap
 * descriptor factories are set up as MapsInitializer sets them up. The rest of the library runs as it is.
 */
package playservices

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowViewGroup

@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {

    @Implementation
    fun onCreate(savedInstanceState: Bundle?) = initialize()

    @Implementation
    fun onStart() = Unit

    @Implementation
    fun onResume() = Unit

    @Implementation
    fun onPause() = Unit

    @Implementation
    fun onStop() = Unit

    @Implementation
    fun onDestroy() = Unit

    @Implementation
    fun onLowMemory() = Unit

    @Implementation
    fun onSaveInstanceState(outState: Bundle) = Unit

    /** Hands [callback] a map on the main thread, as the library does once its module is loaded. */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        initialize()
        val map = FakeMap().also { maps += it }
        Handler(Looper.getMainLooper()).post { callback.onMapReady(GoogleMap(map.delegate)) }
    }

    /** A map kept in memory. */
    class FakeMap {
        var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)

        val delegate: IGoogleMapDelegate = proxy { _, method, arguments ->
            when (method.name) {
                "getCameraPosition" -> camera
                "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" ->
                    move(ObjectWrapper.unwrap(arguments[0] as IObjectWrapper))
                else -> Default
            }
        }

        private fun move(update: Any?) {
            camera = when (update) {
                is CameraPosition -> update
                is LatLngBounds -> CameraPosition(update.center, camera.zoom, camera.tilt, camera.bearing)
                is LatLng -> CameraPosition(update, camera.zoom, camera.tilt, camera.bearing)
                is Float -> CameraPosition(camera.target, update, camera.tilt, camera.bearing)
                else -> camera
            }
        }
    }

    /** The answer of a delegate method that a fake leaves to [defaultFor]. */
    internal object Default

    companion object {
        /** The maps handed out, in order. */
        @JvmStatic
        val maps = mutableListOf<FakeMap>()

        @Resetter
        @JvmStatic
        fun resetMaps() {
            maps.clear()
        }

        private fun initialize() {
            CameraUpdateFactory.zza(proxy<ICameraUpdateFactoryDelegate> { _, _, arguments -> wrap(arguments.firstOrNull()) })
            val factory = BitmapDescriptorFactory::class.java.methods.single { it.name == "zza" }
            factory.invoke(null, proxyOf(factory.parameterTypes[0]) { _, _, arguments -> wrap(arguments.firstOrNull()) })
        }

        internal inline fun <reified T> proxy(noinline answer: (Any, Method, Array<Any?>) -> Any?): T =
            proxyOf(T::class.java, answer) as T

        /** An instance of the delegate interface [type] that answers with [answer], else with defaults. */
        internal fun proxyOf(type: Class<*>, answer: (Any, Method, Array<Any?>) -> Any? = { _, _, _ -> Default }): Any =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type), InvocationHandler { self, method, args ->
                val arguments = args ?: arrayOf()
                if (method.declaringClass == Any::class.java) {
                    return@InvocationHandler when (method.name) {
                        "equals" -> self === arguments[0]
                        "hashCode" -> System.identityHashCode(self)
                        else -> type.name
                    }
                }
                answer(self, method, arguments).let { if (it === Default) defaultFor(method.returnType) else it }
            })

        /** The library's wrapper of [value], which may be null (its Kotlin signature says non-null). */
        internal fun wrap(value: Any?): IObjectWrapper =
            ObjectWrapper::class.java.getMethod("wrap", Any::class.java).invoke(null, value) as IObjectWrapper

        private fun defaultFor(type: Class<*>): Any? = when {
            type == Boolean::class.javaPrimitiveType -> false
            type == Int::class.javaPrimitiveType -> 0
            type == Long::class.javaPrimitiveType -> 0L
            type == Float::class.javaPrimitiveType -> 0f
            type == Double::class.javaPrimitiveType -> 0.0
            type == IObjectWrapper::class.java -> wrap(null)
            type == IBinder::class.java -> null
            type.isInterface -> proxyOf(type)
            else -> null
        }
    }
}
