/*
 * Bridges RxJava streams into Compose: one shows an Observable as State whose latest value
 * survives recreation, the other turns an ObservableSource into a Flow that is collected only
 * while the lifecycle is at least STARTED.
 */
package com.privario.sabretooth.ui.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow

// The last emitted value is saved and used as the initial value after recreation.
@Composable
fun <R, T : R> Observable<T>.subscribeAsSavableState(
    initial: R
) : State<R> {
    val savableState = rememberSaveable { mutableStateOf(initial) }
    val result = subscribeAsState(savableState.value)
    // This runs during composition, so the saved copy is refreshed each time the composable reads
    // a new emission.
    savableState.value = result.value
    return result
}

/**
 * T must be non-null for asFlow; below STARTED the collection is cancelled, and it subscribes
 * again on restart.
 */
fun <T : Any> ObservableSource<T>.subscribeWhenStarted(lifecycleOwner: LifecycleOwner): Flow<T> =
    asFlow().flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
