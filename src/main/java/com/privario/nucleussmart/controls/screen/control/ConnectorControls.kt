package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.VolumeVal
import io.reactivex.Completable

/**
 * Writes the quick controls' values to the processor of this connector.
 */
internal fun SpapiConnector.setVolume(value: LevelValue.Basic): Completable =
    control.volume.write(VolumeVal(value.value.toLong()))

/**
 * Writes the active program and the spatial noise reduction switch, each only where it differs
 * from [oldValue].
 */
internal fun SpapiConnector.setProgram(value: ProgramValue, oldValue: ProgramValue?): Completable {
    val program = if (value.activeProgram != oldValue?.activeProgram) {
        control.activeProgram.write(ControlActiveProgramVal(value.activeProgram))
    } else {
        Completable.complete()
    }
    val spatialNr = value.spatialNrEnabled
        ?.takeIf { it != oldValue?.spatialNrEnabled }
        ?.let { control.spatialNrEnabled.write(SpatialNrEnabledVal(it)) }
        ?: Completable.complete()
    return program.andThen(spatialNr)
}

/**
 * Writes the type of the chosen audio input; without a chosen input nothing is written.
 */
internal fun SpapiConnector.setAudioSource(value: AudioSourceValue): Completable =
    value.currentAudioInput?.audioInputType
        ?.let { control.currentAudioInputType.write(it) }
        ?: Completable.complete()
