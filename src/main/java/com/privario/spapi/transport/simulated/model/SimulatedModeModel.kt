/*
 * Simulates the device's operating mode: three mode-entry operations switch currentMode, and two
 * attribute reads report it either in the version 2 form or converted by toV1. Each change of
 * currentMode goes out through notify, so clients see transitions without polling. Entering
 * audiometry also arms a timer on the simulation scheduler that returns the model to normal mode.
 * Entering normal or map tuning mode, or calling stopSimulation, cancels any pending timer held in
 * enterNormalModeDisposable.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.attr.ModesCurrentMode1Attr
import com.privario.spapi.attr.ModesCurrentMode2Attr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.Mode2Val
import com.privario.spapi.`val`.ModesEnterAudiometryModeParamVal
import com.privario.spapi.`val`.combined.toV1
import com.privario.spapi.op.ModesEnterAudiometryModeOp
import com.privario.spapi.op.ModesEnterMapTuningModeOp
import com.privario.spapi.op.ModesEnterNormalModeOp
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit

class SimulatedModeModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Notifications fire only when the new mode differs from the old one, so re-entering the
     * current mode sends nothing.
     */
    var currentMode: SimulatedMode = NormalMode
        private set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                // Map tuning notifies only on ModesCurrentMode2Attr; every other mode also notifies ModesCurrentMode1Attr first,
                // with the value converted by toV1.
                val notifiedValue = if (value.mode == Mode2Val.Enum.MAP_TUNING.value()) {
                    NotifiedValue(ModesCurrentMode2Attr.ENTITY_ID, value.mode)
                } else {
                    notify(NotifiedValue(ModesCurrentMode1Attr.ENTITY_ID, value.mode.toV1()))
                    NotifiedValue(ModesCurrentMode2Attr.ENTITY_ID, value.mode)
                }

                notify(notifiedValue)
            }
        }

    private var enterNormalModeDisposable: Disposable? = null

    override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return when (spapiId) {
            ModesEnterNormalModeOp.ENTITY_ID -> { _ ->
                if (checksEnabled && currentMode == MapTuningMode) {
                    throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
                }
                enterNormalModeDisposable?.dispose()
                currentMode = NormalMode
            }
            ModesEnterMapTuningModeOp.ENTITY_ID -> { _ ->
                enterNormalModeDisposable?.dispose()
                currentMode = MapTuningMode
            }
            ModesEnterAudiometryModeOp.ENTITY_ID -> { valueStream ->
                if (checksEnabled && currentMode == MapTuningMode) {
                    throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
                }

                // Seconds until the simulation falls back to normal mode; defaults to one second
                val timeout = ModesEnterAudiometryModeParamVal.fromByteArray(valueStream).timeout?.get()?.toLong() ?: 1L
                // Measurement parameters are set before the mode switch, so they are already in
                // place when the MeasurementMode notification goes out.
                spapiCore.audiometryModel.setMeasurementModeParameters()
                currentMode = MeasurementMode

                // The old timer is replaced only after the switch, so re-entering audiometry
                // restarts the countdown: with a timeout of 5, the model returns to NormalMode 5
                // seconds after the latest entry.
                enterNormalModeDisposable?.dispose()
                enterNormalModeDisposable = spapiCore.simulationScheduler.scheduleDirect({
                    currentMode = NormalMode
                }, timeout, TimeUnit.SECONDS)
            }
            else -> super.findOperationWithoutReturnValue(spapiId)
        }
    }

    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            ModesCurrentMode1Attr.ENTITY_ID -> { { currentMode.mode.toV1() } }
            ModesCurrentMode2Attr.ENTITY_ID -> { { currentMode.mode } }
            else -> super.findAttributeRead(spapiId)
        }
    }

    fun stopSimulation() {
        // Cancels the fallback without changing currentMode, so a model in MeasurementMode stays
        // there.
        enterNormalModeDisposable?.dispose()
        enterNormalModeDisposable = null
    }
}
