// Stand-in for androidx.compose.runtime:runtime-rxjava2, which no registry here serves: the
// subscription of an Observable as Compose state that the app calls.
package androidx.compose.runtime.rxjava2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.reactivex.Observable

/**
 * Subscribes to this [Observable] while in the composition; the returned state holds [initial]
 * until the first value and then every emitted value.
 */
@Composable
fun <R, T : R> Observable<T>.subscribeAsState(initial: R): State<R> {
    val state = remember { mutableStateOf(initial) }
    DisposableEffect(this) {
        val disposable = subscribe { state.value = it }
        onDispose { disposable.dispose() }
    }
    return state
}
