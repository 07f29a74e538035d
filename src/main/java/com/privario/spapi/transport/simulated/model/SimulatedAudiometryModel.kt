/*
 * Simulates an implant's audiometry, diagnostics and map state as mutable fields and exposes them
 * by entity id to the shared simulated core. Each lookup by id returns a closure. Reads yield the
 * current field, writes decode a value from the input stream into a field, and operations return
 * serialized results. Unknown ids fall through to the base model. Some reads depend on the core's
 * mode model being in measurement mode.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.attr.AudiometryAdroAttr
import com.privario.spapi.attr.AudiometryAgcModeAttr
import com.privario.spapi.attr.AudiometryNoiseReductionAttr
import com.privario.spapi.attr.AudiometrySignalGainAttr
import com.privario.spapi.attr.DiagnosticsCoilCurrentAttr
import com.privario.spapi.attr.MapActualCLevelsAttr
import com.privario.spapi.attr.MapAplModeAttr
import com.privario.spapi.attr.MapRfPowerLevelAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.AudiometryAdroVal
import com.privario.spapi.`val`.AudiometryAgcModeVal
import com.privario.spapi.`val`.AudiometryNoiseReductionVal
import com.privario.spapi.`val`.AudiometrySignalGainVal
import com.privario.spapi.`val`.DiagnosticsCoilCurrentVal
import com.privario.spapi.`val`.ImpedancesElementVal
import com.privario.spapi.`val`.ImpedancesElementValArray
import com.privario.spapi.`val`.MapActualCLevelsElementVal
import com.privario.spapi.`val`.MapActualCLevelsElementValArray
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MapRfPowerLevelVal
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamVal
import com.privario.spapi.op.MeasurementMeasureImpedanceOp
import com.privario.spapi.op.MeasurementMeasureImpedanceUsingMapsModeOp
import java.io.ByteArrayInputStream

class SimulatedAudiometryModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Starts at -48, the same value setMeasurementModeParameters writes back.
     */
    var audiometrySignalGain = AudiometrySignalGainVal(-48L)
    var audiometryAdro = AudiometryAdroVal(AudiometryAdroVal.Enum.ENABLED)
    var audiometryNoiseReduction = AudiometryNoiseReductionVal(AudiometryNoiseReductionVal.Enum.ENABLED)
    var audiometryAgcMode = AudiometryAgcModeVal(AudiometryAgcModeVal.Enum.AUTO_SENSITIVITY)
    var diagnosticsCoilCurrent = DiagnosticsCoilCurrentVal(0)
    /**
     * Holds 22 compliance entries, each starting at 0; nothing in this class writes them later.
     */
    var mapActualCLevels = MapActualCLevelsElementValArray(MutableList(22) { MapActualCLevelsElementVal(0L) })
    var mapAplMode = MapAplModeVal(MapAplModeVal.Enum.AUTO_COMPLIANCE)
    var mapRfPowerLevel = MapRfPowerLevelVal(0L)

    /**
     * Produces 22 impedance entries, each 0.
     */
    private fun measureImpedanceOperation(measureImpedanceParam: MeasurementMeasureImpedanceParamVal): ImpedancesElementValArray =
        ImpedancesElementValArray(MutableList(22) { ImpedancesElementVal(0) })

    private fun measureImpedanceUsingMapsModeOperation(): ImpedancesElementValArray =
        ImpedancesElementValArray(MutableList(22) { ImpedancesElementVal(0) })

    /**
     * The mode check runs when this is called, so for reads it fires at lookup time inside
     * findAttributeRead, not when the returned closure is invoked later. It throws
     * NOT_AVAILABLE_IN_CURRENT_MODE only when checks are enabled and the current mode is not a
     * MeasurementMode.
     */
    private fun <T> requireMeasurementMode(operation: () -> T): T {
        if (checksEnabled && spapiCore.modeModel.currentMode !is MeasurementMode) {
            throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
        }

        return operation()
    }

    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            // The outer braces are the block passed to requireMeasurementMode and the inner ones
            // are the closure it returns. With checks on and a non-measurement mode, the lookup
            // throws; otherwise the closure reads the field when called, giving -48 until a write.
            AudiometrySignalGainAttr.ENTITY_ID -> requireMeasurementMode { { audiometrySignalGain } }
            AudiometryAdroAttr.ENTITY_ID -> requireMeasurementMode { { audiometryAdro } }
            AudiometryNoiseReductionAttr.ENTITY_ID -> requireMeasurementMode { { audiometryNoiseReduction } }
            AudiometryAgcModeAttr.ENTITY_ID -> requireMeasurementMode { { audiometryAgcMode } }
            DiagnosticsCoilCurrentAttr.ENTITY_ID -> requireMeasurementMode { { diagnosticsCoilCurrent } }
            // The map's compliance values are read within a measurement session, outside audiometry mode (implant check).
            MapActualCLevelsAttr.ENTITY_ID -> { { mapActualCLevels } }
            // The APL mode and RF power level are likewise readable in any mode.
            MapAplModeAttr.ENTITY_ID -> { { mapAplMode } }
            MapRfPowerLevelAttr.ENTITY_ID -> { { mapRfPowerLevel } }
            else -> super.findAttributeRead(spapiId)
        }
    }

    /**
     * Each write replaces the field with a value decoded from the stream, so a later read closure
     * returns the new value. Coil current and the map fields are not handled here and go to the
     * base model.
     */
    override fun findAttributeWrite(spapiId: Int): ((inputStream: ByteArrayInputStream) -> Unit)? {
        return when (spapiId) {
            AudiometrySignalGainAttr.ENTITY_ID -> { inputStream -> audiometrySignalGain = AudiometrySignalGainVal.fromByteArray(inputStream) }
            AudiometryAdroAttr.ENTITY_ID -> { inputStream -> audiometryAdro = AudiometryAdroVal.fromByteArray(inputStream) }
            AudiometryNoiseReductionAttr.ENTITY_ID -> { inputStream -> audiometryNoiseReduction = AudiometryNoiseReductionVal.fromByteArray(inputStream) }
            AudiometryAgcModeAttr.ENTITY_ID -> { inputStream -> audiometryAgcMode = AudiometryAgcModeVal.fromByteArray(inputStream) }
            else -> super.findAttributeWrite(spapiId)
        }
    }

    override fun findOperation(spapiId: Int): ((inputStream: ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // If asByteArray yields null, the operation throws NOT_AVAILABLE_IN_CURRENT_MODE
            // instead of returning bytes.
            MeasurementMeasureImpedanceOp.ENTITY_ID -> { inputStream ->
                measureImpedanceOperation(MeasurementMeasureImpedanceParamVal.fromByteArray(inputStream)).asByteArray()
                    ?: throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
            }
            // This operation takes no parameters, so the stream is ignored.
            MeasurementMeasureImpedanceUsingMapsModeOp.ENTITY_ID -> { _ ->
                measureImpedanceUsingMapsModeOperation().asByteArray()
                    ?: throw SpapiException(SpapiErr.NOT_AVAILABLE_IN_CURRENT_MODE)
            }
            else -> super.findOperation(spapiId)
        }
    }

    /**
     * Restores the four audiometry values to the defaults their fields start with, leaving coil
     * current and the map values unchanged.
     */
    fun setMeasurementModeParameters() {
        audiometrySignalGain = AudiometrySignalGainVal(-48L)
        audiometryAdro = AudiometryAdroVal(AudiometryAdroVal.Enum.ENABLED)
        audiometryNoiseReduction = AudiometryNoiseReductionVal(AudiometryNoiseReductionVal.Enum.ENABLED)
        audiometryAgcMode = AudiometryAgcModeVal(AudiometryAgcModeVal.Enum.AUTO_SENSITIVITY)
    }
}
