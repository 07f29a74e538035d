package com.privario.nucleussmart.settings.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.sabretooth.rx.emitIfTrue
import com.privario.spapi.SpapiManager
import io.reactivex.Maybe
import io.reactivex.subjects.PublishSubject

class RequestBluetooth(val spapiManager: SpapiManager) {

    /**
     * Volatile because the subject is swapped on subscribe and read from the activity-result
     * callback, which may run on other threads.
     */
    @Volatile
    private var requestBluetoothSubject = PublishSubject.create<Boolean>()

    /**
     * Ensures that bluetooth is enabled, displaying a request to enable if needed via [showBluetoothRequest]
     *
     * @param showBluetoothRequest will be called only if bluetooth is not enabled.
     */
    fun ensureBluetooth(
        showBluetoothRequest: () -> Unit,
    ): Maybe<Unit> =
        spapiManager.serviceStateObservable.firstElement()
            .flatMap { state ->
                if (state.isAvailable) {
                    Maybe.just(Unit)
                } else {
                    // Completes empty when the user declines, so callers see no value rather than
                    // an error.
                    requestBluetooth(showBluetoothRequest).emitIfTrue()
                }
            }

    private fun requestBluetooth(showRequest: () -> Unit): Maybe<Boolean> {
        val subject = PublishSubject.create<Boolean>()
        // Only the first answer counts; a later onNext on this subject reaches no subscriber.
        return subject.firstElement()
            .doOnSubscribe {
                // Completing the previous subject ends any pending request, so only the newest
                // request receives the user's answer.
                requestBluetoothSubject.onComplete()
                requestBluetoothSubject = subject

                // The request is shown only after the new subject is installed, so a fast response
                // cannot land on the old one.
                showRequest()
            }
    }

    fun onRequestBluetoothResponse(allowed: Boolean) {
        val requestBluetoothSubject = this.requestBluetoothSubject
        // A completed subject means its request was superseded; the answer is dropped instead of
        // being sent after completion.
        if (!requestBluetoothSubject.hasComplete()) {
            requestBluetoothSubject.onNext(allowed)
        }
    }

    companion object {
        private const val BLE_ENABLE_REQUEST_CODE = 101

        /**
         * Function to pass onActivityResult (user's response from activity) to RequestBluetooth object.
         *
         * @param onBluetoothRequestResult called if the response is for a Bluetooth request.
         */
        fun processActivityResult(
            requestCode: Int,
            resultCode: Int,
            onBluetoothRequestResult: (Boolean) -> Unit
        ) {
            when (requestCode) {
                // Any result other than RESULT_OK, including a cancelled dialog, counts as
                // refused; other request codes are ignored.
                BLE_ENABLE_REQUEST_CODE -> onBluetoothRequestResult(resultCode == Activity.RESULT_OK)
            }
        }

        /** Launches the intent to turn on bluetooth */
        fun Fragment.showBluetoothRequest() {
            startSafeIntent(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) { _, resolvedIntent ->
                this@showBluetoothRequest.startActivityForResult(resolvedIntent, BLE_ENABLE_REQUEST_CODE)
            }
        }
    }
}
