package com.privario.nucleussmart.core.util.mvvm

import androidx.lifecycle.Observer

/**
 * Observes T? so one observer type serves both nullable and non-null LiveData.
 */
class NonNullObserver<T : Any>(private val onNewData: (T) -> Unit) : Observer<T?> {

    /**
     * Wait until the data is no longer null filtering out the initial null value
     */
    override fun onChanged(data: T?) {
        // Nulls are swallowed silently, including a later reset to null, not just the initial
        // value.
        if (data != null) {
            onNewData(data)
        }
    }
}
