package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.Mode2Val
import com.privario.spapi.`val`.ModesEnterAudiometryModeParamVal
import com.privario.spapi.`val`.combined.toV1
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit

/**
 * Simulates the processor's mode; mode changes are pushed as notifications and an audiometry entry
 * falls back to normal mode after a timeout.
 */
class SimulatedModeModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    var currentMode: SimulatedMode = NormalMode
        private set(value) {
            val oldValue = field
            field = value
            // Notifies only on a real change, so setting the same mode twice stays silent.
            if (oldValue != value) {
                // Map tuning notifies only on 59238; every other mode also notifies 59237 first,
                // with the value converted by toV1.
                val notifiedValue = if (value.mode == Mode2Val.Enum.MAP_TUNING.value()) {
                    NotifiedValue(59238, value.mode)
                } else {
                    notify(NotifiedValue(59237, value.mode.toV1()))
                    NotifiedValue(59238, value.mode)
                }

                notify(notifiedValue)
            }
        }

    private var enterNormalModeDisposable: Disposable? = null

    override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return when (spapiId) {
            35186 -> { _ ->
                if (checksEnabled && currentMode == MapTuningMode) {
                    throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
                }
                // Cancels any pending audiometry timeout so it cannot switch the mode again later.
                enterNormalModeDisposable?.dispose()
                currentMode = NormalMode
            }
            58058 -> { _ ->
                enterNormalModeDisposable?.dispose()
                currentMode = MapTuningMode
            }
            9265 -> { valueStream ->
                if (checksEnabled && currentMode == MapTuningMode) {
                    throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
                }

                // Seconds until the simulation falls back to normal mode; defaults to one second
                val timeout = ModesEnterAudiometryModeParamVal.fromByteArray(valueStream).timeout?.get()?.toLong() ?: 1L
                // Audiometry parameters are set before the mode changes, so a mode notification
                // sees them already in place.
                spapiCore.audiometryModel.setMeasurementModeParameters()
                currentMode = MeasurementMode

                // A repeated call restarts the timer instead of leaving two timers running.
                enterNormalModeDisposable?.dispose()
                // For example, a timeout of 5 returns the mode to NormalMode five seconds after
                // this call, unless it is cancelled first.
                enterNormalModeDisposable = spapiCore.simulationScheduler.scheduleDirect({
                    currentMode = NormalMode
                }, timeout, TimeUnit.SECONDS)
            }
            else -> super.findOperationWithoutReturnValue(spapiId)
        }
    }

    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            59237 -> { { currentMode.mode.toV1() } }
            59238 -> { { currentMode.mode } }
            else -> super.findAttributeRead(spapiId)
        }
    }

    /**
     * Cancels the pending fallback; the current mode is left as it is.
     */
    fun stopSimulation() {
        enterNormalModeDisposable?.dispose()
        enterNormalModeDisposable = null
    }
}
